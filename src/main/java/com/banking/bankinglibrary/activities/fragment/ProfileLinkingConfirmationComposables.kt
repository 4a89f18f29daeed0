/*
 * Holds three composable lambdas with a RowScope receiver, each drawing one Text label for the
 * profile-linking confirmation buttons. Two use the secondary color and one uses the primary color
 * with the theme's button typography.
 */
package com.banking.bankinglibrary.activities.fragment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.banking.bankinglibrary.R
import unnamed.Spacings
import unnamed.getPrimaryColor
import unnamed.getSecondaryColor

object ProfileLinkingConfirmationComposables {
    /**
     * The label is kept to one line and ends in an ellipsis, so a long translation cannot wrap and
     * make the row taller.
     */
    val unifiedAccountsButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.personal_profile_link_confirmation_unified_accounts_summary_btn_title),
            color = getSecondaryColor(),
            fontSize = Spacings.space16,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }

    val homeButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.personal_profile_link_confirmation_home_btn_title),
            color = getSecondaryColor(),
            fontSize = Spacings.space16,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }

    /**
     * Shows the same home label as homeButton in the primary color. The explicit fontSize
     * overrides the size from the button style, and no line limit applies.
     */
    val outlinedHomeButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.personal_profile_link_confirmation_home_btn_title),
            color = getPrimaryColor(),
            fontSize = Spacings.space16,
            style = MaterialTheme.typography.button
        )
    }
}
