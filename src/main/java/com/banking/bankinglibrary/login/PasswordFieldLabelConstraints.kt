/*
 * Constraint block for a label that links p1.f(), p1.e() and p1.c() to p1.d() and links p1.a() to
 * anchor.e(), with 0f values and 6, null on every call.
 */
package com.banking.bankinglibrary.login

import androidx.constraintlayout.compose.a0_2
import androidx.constraintlayout.compose.e_2
import androidx.constraintlayout.compose.f_2
import androidx.constraintlayout.compose.u_2

/**
 * ConstraintLayout rules for the password field label, anchored to the parent and [anchor].
 */
internal class PasswordFieldLabelConstraints(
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
        // The anchor link is made second here, before the two a0_2.b links, while
        // PasswordFieldConstraints makes it last.
        u_2.a(
            p1.a(),
            anchor.e(),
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
