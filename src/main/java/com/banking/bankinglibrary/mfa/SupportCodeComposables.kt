/*
 * Supplies RowScope content for an "Enter support code" button: one Text label in the theme's
 * extended button-text colour, resolved when the lambda is composed.
 */
package com.banking.bankinglibrary.mfa

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import unnamed.getMaterialExtendedColors

internal object SupportCodeComposables {
    @Composable
    fun enterSupportCodeContent(
    ): @Composable RowScope.() -> Unit {
        return {
            Text(
                text = "Enter support code",
                color = MaterialTheme.getMaterialExtendedColors().buttonText
            )
        }
    }
}
