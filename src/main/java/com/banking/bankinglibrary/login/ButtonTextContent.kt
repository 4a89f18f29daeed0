/*
 * Composable slot body in an f0_2 receiver scope that draws text with buttonTextColor from
 * getMaterialExtendedColors and a style taken from b0_2.a.c(p2, b0_2.b).c(). The receiver p1 is
 * never read.
 */
package com.banking.bankinglibrary.login

import androidx.compose.foundation.layout.f0_2
import androidx.compose.material.TextKt
import androidx.compose.material.b0_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt

/**
 * Slot body for the button's text label.
 */
internal class ButtonTextContent(
    private val text: String,
) : (f0_2, Composer, Int) -> Unit {
    override fun invoke(p1: f0_2, p2: Composer, p3: Int) {
        drawButtonText(p1, p2, p3)
    }

    private fun drawButtonText(p1: f0_2, p2: Composer, p3: Int) {
        // Mask 0x11 tests bits 0 and 4 of p3. p3 = 16 gives 16, so drawing is replaced by p2.I()
        // only if p2.h() is also true; p3 = 17 gives 17 and always draws.
        if ((p3 and 0x11) != 16 || !p2.h()) {
            if (ComposerKt.M()) {
                ComposerKt.U(
                    454150768,
                    p3,
                    -1,
                    "com.banking.bankinglibrary.login.PreLoginScreen.<anonymous>.<anonymous>.<anonymous> (LoginUiComponents.kt:787)"
                )
            }

            TextKt.b(
                text,
                null,
                b0_2.a
                    .getMaterialExtendedColors(
                        p2,
                        b0_2.b
                    )
                    .buttonTextColor,
                0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                b0_2.a
                    .c(
                        p2,
                        b0_2.b
                    )
                    .c(),
                p2,
                0,
                0,
                65530,
            )

            if (ComposerKt.M()) {
                ComposerKt.T()
            }
        } else {
            p2.I()
        }
    }
}
