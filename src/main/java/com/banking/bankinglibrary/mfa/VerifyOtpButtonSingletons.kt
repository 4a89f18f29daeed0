/*
 * Holds a single shared composable button content that shows the "Verify" label in the theme's
 * extended button text color.
 */
package com.banking.bankinglibrary.mfa

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import unnamed.getMaterialExtendedColors

object VerifyOtpButtonSingletons {
    val verifyButtonContent: @Composable (RowScope.() -> Unit) = {
        Text(text = "Verify", color = MaterialTheme.getMaterialExtendedColors().buttonText)
    }
}
