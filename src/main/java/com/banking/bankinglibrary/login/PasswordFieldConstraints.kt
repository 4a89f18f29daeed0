/*
 * Constraint block that links three anchors of p1 to p1.d() and a fourth, p1.a(), to anchor.e(),
 * so placement depends on the f_2 reference passed in.
 */
package com.banking.bankinglibrary.login

import androidx.constraintlayout.compose.a0_2
import androidx.constraintlayout.compose.e_2
import androidx.constraintlayout.compose.f_2
import androidx.constraintlayout.compose.u_2

/**
 * ConstraintLayout rules for the password field, anchored to the parent and [anchor].
 */
internal class PasswordFieldConstraints(
    private val anchor: f_2,
) : (e_2) -> Unit {
    override fun invoke(p1: e_2) {
        applyConstraints(p1)
    }

    private fun applyConstraints(p1: e_2) {
        u_2.a(
            p1.f(),
            p1.d().e(),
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
        // Produces the same four links as PasswordFieldLabelConstraints, only in a different
        // order; here the anchor.e() link comes last.
        u_2.a(
            p1.a(),
            anchor.e(),
            0f,
            0f,
            6,
            null,
        )
    }
}
