/*
 * Holds two private builders of RowScope button content: an edit icon with "Edit security
 * information", and an add icon with "Add a phone number". Both use the same layout: an icon sized
 * by Dimens.iconSize, a Spacer of Dimens.iconSpacing, then the label. The icon and the text take
 * the same colour call, so they always match.
 */
package com.banking.bankinglibrary.mfa

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Edit
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import unnamed.Dimens

internal object OptionsComposables {
    @Composable
    private fun editSecurityInfoContent(
    ): @Composable RowScope.() -> Unit {
        return {
            // With a null contentDescription, accessibility services skip the icon and read only
            // the Text after it.
            Icon(
                imageVector = Icons.Filled.Edit,
                contentDescription = null,
                modifier = Modifier.size(Dimens.iconSize),
                tint = MaterialTheme.colors.j()
            )
            // RowScope places children side by side with no gap, so this Spacer alone sets the
            // distance between icon and label.
            Spacer(Modifier.width(Dimens.iconSpacing))

            Text(
                text = "Edit security information",
                color = MaterialTheme.colors.j()
            )
        }
    }

    @Composable
    private fun addPhoneNumberContent(
    ): @Composable RowScope.() -> Unit {
        return {
            Icon(
                imageVector = Icons.Filled.Add,
                contentDescription = null,
                modifier = Modifier.size(Dimens.iconSize),
                tint = MaterialTheme.colors.j()
            )
            Spacer(Modifier.width(Dimens.iconSpacing))

            Text(
                text = "Add a phone number",
                color = MaterialTheme.colors.j()
            )
        }
    }
}
