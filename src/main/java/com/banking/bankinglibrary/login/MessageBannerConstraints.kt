/*
 * Stateless singleton constraint block that makes three links from anchors of p1 to matching
 * anchors of p1.d(), each with two 0f values and the same 6, null tail. Because it keeps no state,
 * one instance serves every layout that uses it.
 */
package com.banking.bankinglibrary.login

import androidx.constraintlayout.compose.a0_2
import androidx.constraintlayout.compose.e_2
import androidx.constraintlayout.compose.u_2

/**
 * ConstraintLayout rules for the message banner, anchored to the parent.
 */
internal object MessageBannerConstraints : (e_2) -> Unit {
    override fun invoke(p1: e_2) {
        applyConstraints(p1)
    }

    private fun applyConstraints(p1: e_2) {
        u_2.a(
            p1.a(),
            p1.d().b(),
            0f,
            0f,
            6,
            null,
        )
        a0_2.b(
            p1.e(),
            p1.d().d(),
            0f,
            0f,
            6,
            null,
        )
        a0_2.b(
            p1.c(),
            p1.d().c(),
            0f,
            0f,
            6,
            null,
        )
    }
}
