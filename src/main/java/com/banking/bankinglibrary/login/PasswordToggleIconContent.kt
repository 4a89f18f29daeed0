/*
 * Composable slot body that draws a password toggle icon whose image follows a shared
 * f1_2<Boolean> read through isPasswordVisible, so a change to that state picks the other image on
 * the next call. Skip handling and the U/T pair guarded by ComposerKt.M() match the other slot
 * bodies.
 */
package com.banking.bankinglibrary.login

import a0.b_2
import androidx.compose.material3.IconKt
import androidx.compose.runtime.f1_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.ui.graphics.i0_2
import c0.k_2
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.Utils

/**
 * Slot body for the password visibility toggle icon.
 */
internal class PasswordToggleIconContent(
    private val visible: f1_2<Boolean>,
) : (Composer, Int) -> Unit {
    override fun invoke(p1: Composer, p2: Int) {
        drawPasswordToggleIcon(p1, p2)
    }

    private fun drawPasswordToggleIcon(p1: Composer, p2: Int) {
        if ((p2 and 0x3) == 0x2 && p1.h()) {
            p1.I()
        }
        else {
            if (ComposerKt.M()) {
                ComposerKt.U(
                    -384931139,
                    p2,
                    -1,
                    "com.banking.bankinglibrary.login.PasswordTextField.<anonymous>.<anonymous> (LoginUiComponents.kt:407)"
                )
            }
            // When the state reads true, the c0.j_2 image is chosen, otherwise k_2; this is the
            // reverse of VisibilityIconContent. Both branches use the same content description
            // string.
            val iconData = if (isPasswordVisible(visible)) {
                Pair(
                    first = c0.j_2.a(b_2.a.a()),
                    second = Utils.getResourceString(R.string.password_show_hide_toggle),
                )
            } else {
                Pair(
                    first = k_2.a(b_2.a.a()),
                    second = Utils.getResourceString(R.string.password_show_hide_toggle),
                )
            }
            // Tint is the fixed 0x8A000000 colour, and modifier is passed as null.
            IconKt.b(
                /* imageVector = */ iconData.first,
                /* contentDescription = */ iconData.second,
                /* modifier = */ null,
                /* tint = */ i0_2.d(0x8A000000),
                p1,
                0xc00,
                0x4,
            )
            if (ComposerKt.M()) {
                ComposerKt.T()
            }
        }
    }
}
