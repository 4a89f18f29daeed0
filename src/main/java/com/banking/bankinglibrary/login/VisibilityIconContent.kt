/*
 * Composable slot body that draws the same kind of icon as PasswordToggleIconContent, but from a
 * Boolean fixed at construction, so a new instance is needed for the image to change.
 */
package com.banking.bankinglibrary.login

import a0.b_2
import androidx.compose.material3.IconKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.ui.graphics.i0_2
import c0.k_2
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.Utils

/**
 * Slot body for the password visibility icon.
 */
internal class VisibilityIconContent(
    private val visible: Boolean,
) : (Composer, Int) -> Unit {
    override fun invoke(p1: Composer, p2: Int) {
        drawVisibilityIcon(p1, p2)
    }

    private fun drawVisibilityIcon(p1: Composer, p2: Int) {
        if ((p2 and 0x3) == 0x2 && p1.h()) {
            p1.I()
        }
        else {
            if (ComposerKt.M()) {
                ComposerKt.U(
                    597569829,
                    p2,
                    -1,
                    "com.banking.bankinglibrary.login.PasswordTextField.<anonymous>.<anonymous> (LoginUiComponents.kt:456)"
                )
            }
            // true selects k_2 and false selects c0.j_2, the opposite mapping to
            // PasswordToggleIconContent. The content description is the same in both cases, so
            // only the image tells the states apart.
            val iconData = if (visible) {
                Pair(k_2.a(b_2.a.a()), Utils.getResourceString(R.string.password_show_hide_toggle))
            }
            else {
                Pair(c0.j_2.a(b_2.a.a()), Utils.getResourceString(R.string.password_show_hide_toggle))
            }
            // Arguments match the toggle icon call exactly, including the 0xc00 and 0x4 flags and
            // the fixed tint.
            IconKt.b(
                /* imageVector = */ iconData.first,
                /* contentDescription = */ iconData.second,
                /* modifier = */ null,
                /* tint = */ i0_2.d(0x8A000000),
                /* composer = */ p1,
                /* `$changed` = */ 0xc00,
                /* `$default` = */ 0x4,
            )

            if (ComposerKt.M()) {
                ComposerKt.T()
            }
        }
    }
}
