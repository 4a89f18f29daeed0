/*
 * Groups six covariant values in one Serializable data class; serializing succeeds only if each
 * value it holds is serializable too.
 */
package com.banking.bankinglibrary.mfa

import java.io.Serializable

/**
 * Data class to store six values
 */

internal data class Sextuple<out A, out B, out C, out D, out E, out F>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D,
    val fifth: E,
    val sixth: F
) : Serializable {
    override fun toString(): String = "($first, $second, $third, $fourth, $fifth, $sixth)"
}
