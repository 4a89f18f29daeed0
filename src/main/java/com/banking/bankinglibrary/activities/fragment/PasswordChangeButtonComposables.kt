/*
 * Holds a composable with RowScope as its receiver, which fits a Material Button's content slot.
 * It shows the localized change-password text in the theme's extended button text color.
 */
package com.banking.bankinglibrary.activities.fragment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.Utils

import unnamed.materialExtendedColors

object PasswordChangeButtonComposables {
    val lambda1: @Composable RowScope.() -> Unit =
        {
            val buttonText = Utils.getStringForId(R.string.change_password_text)
            Text(
                text = buttonText,
                color = MaterialTheme.materialExtendedColors.buttonText,
            )
        }
}
