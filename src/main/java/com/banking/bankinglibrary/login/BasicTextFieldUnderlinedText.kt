/*
 * Composable slot body that draws text as a small label through TextKt.b, shifted 16 units left
 * and 16 up, with start padding 0. invoke delegates to drawText, which skips drawing when p2's two
 * low bits equal 2 and p1.h() is true. Otherwise it wraps the text call in the U/T pair guarded by
 * ComposerKt.M().
 */
package com.banking.bankinglibrary.login

import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.material.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.ui.j_2
import androidx.compose.ui.text.font.t_2
import androidx.compose.ui.text.l0_2
import h1.h_2
import h1.v_2

/**
 * Slot body that renders the actual underline text label with the requested
 * override color.
 */
internal class BasicTextFieldUnderlinedText(
    private val color: Long,
    private val text: String,
) : (Composer, Int) -> Unit {
    override fun invoke(p1: Composer, p2: Int) {
        drawText(p1, p2)
    }

    private fun drawText(p1: Composer, p2: Int) {
        if ((p2 and 0x3) == 0x2 && p1.h()) {
            p1.I()
        }
        else {
            if (ComposerKt.M()) {
                ComposerKt.U(
                    -622841496,
                    p2,
                    -1,
                    "com.banking.bankinglibrary.login.BasicTextFieldUnderlined.<anonymous>.<anonymous> (LoginUiComponents.kt:359)"
                )
            }

            // color is passed both as the direct color argument and inside the l0_2 style. Font
            // size and line height share v_2.e(12), so the line is exactly as tall as the font
            // size.
            TextKt.b(
                text,
                PaddingKt.m(
                    OffsetKt.b(
                        j_2.a,
                        x = h_2.f(-16f),
                        y = h_2.f(-16f),
                    ),
                    start = h_2.f(0f)
                ),
                color,
                0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                l0_2(
                    color = color,
                    fontSize = v_2.e(12),
                    fontWeight = t_2.c.e(),
                    lineHeight = v_2.e(12),
                ),
                p1,
                48,
                0,
                65528,
            )

            if (ComposerKt.M()) {
                ComposerKt.T()
            }
        }
    }

}
