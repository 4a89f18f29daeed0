/*
 * Composable slot body that draws text using only the style from b0_2.a.c(p2, b0_2.b).c(). Colour
 * and every other text argument are left at the passed 0L, null, 0 or false values; unlike
 * ButtonTextContent, it sets no colour.
 */
package com.banking.bankinglibrary.login

import androidx.compose.foundation.layout.f0_2
import androidx.compose.material.TextKt
import androidx.compose.material.b0_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt

/**
 * Slot body for the outlined button's text label.
 */
internal class OutlinedButtonLabelContent(
    private val text: String,
) : (f0_2, Composer, Int) -> Unit {
    override fun invoke(p1: f0_2, p2: Composer, p3: Int) {
        drawButtonLabel(p1, p2, p3)
    }

    private fun drawButtonLabel(p1: f0_2, p2: Composer, p3: Int) {
        // Draws unless (p3 and 0x11) equals 16 and p2.h() is true. For example, p3 = 16 with
        // p2.h() true takes the p2.I() branch.
        if ((p3 and 0x11) != 16 || !p2.h()) {
            if (ComposerKt.M()) {
                ComposerKt.U(
                    1642806643,
                    p3,
                    -1,
                    "com.banking.bankinglibrary.login.PreLoginScreen.<anonymous>.<anonymous>.<anonymous> (LoginUiComponents.kt:774)"
                )
            }

            val materialTheme = b0_2.a
            val style = materialTheme.c(
                p2,
                b0_2.b
            ).c()

            TextKt.b(
                text,
                null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                style,
                p2,
                0,
                0,
                65534,
            )

            if (ComposerKt.M()) {
                ComposerKt.T()
            }
        } else {
            p2.I()
        }
    }
}
