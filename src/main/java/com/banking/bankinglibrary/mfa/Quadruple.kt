package com.banking.bankinglibrary.mfa

import java.io.Serializable

/**
 * Represents a quadruple of four values.
 */
data class Quadruple<out A, B, C, D>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D
) : Serializable {
    /**
     * Prints as (a, b, c, d), like Kotlin's Pair and Triple.
     */
    override fun toString(): String = "($first, $second, $third, $fourth)"
}
