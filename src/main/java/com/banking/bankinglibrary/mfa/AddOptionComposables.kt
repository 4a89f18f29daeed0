/*
 * Supplies the content for a Continue button: a RowScope lambda that draws the label in the
 * theme's extended button-text colour, read when the lambda is composed.
 */
package com.banking.bankinglibrary.mfa

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import unnamed.getMaterialExtendedColors

internal object AddOptionComposables {
    @Composable
    fun continueButtonContent(
    ): @Composable RowScope.() -> Unit {
        return {
            Text(
                text = "Continue",
                color = MaterialTheme.getMaterialExtendedColors().buttonText
            )
        }
    }
}
