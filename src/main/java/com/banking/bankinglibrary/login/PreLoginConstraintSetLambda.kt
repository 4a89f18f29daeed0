package com.banking.bankinglibrary.login

import androidx.compose.ui.layout.t0_2
import androidx.constraintlayout.compose.w_2

/**
 * Lays out [measurables] through [measurer] when the pre-login
 * ConstraintLayout is placed.
 */
internal class PreLoginConstraintSetLambda(
    private val measurer: w_2,
    private val measurables: List<*>,
) : (t0_2.a_2) -> Unit {
    override fun invoke(p1: t0_2.a_2) {
        // Generics are erased, so this cast is never checked at runtime and the elements reach
        // measurer.h unchanged.
        @Suppress("UNCHECKED_CAST")
        measurer.h(p1, measurables as List<Nothing>)
    }
}
