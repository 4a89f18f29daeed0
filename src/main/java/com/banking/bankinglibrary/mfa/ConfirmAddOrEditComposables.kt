/*
 * Returns two slot lambdas for any slot that takes () -> Unit: a bold black "Select Country" title
 * at full width, and a grey close icon labelled "Close" for accessibility services. Nothing is
 * drawn until the caller places a lambda in a composition.
 */
package com.banking.bankinglibrary.mfa

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

internal object ConfirmAddOrEditComposables {

    @Composable
    fun selectCountryContent(
    ): @Composable () -> Unit {
        return {
            // Typography is read inside the lambda, so it follows the theme in effect where the
            // slot is composed, not where the lambda was built.
            val style = MaterialTheme.typography.body1
            Text(
                text = "Select Country",
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(Alignment.CenterVertically),
                color = Color.Black,
                fontWeight = FontWeight.Bold,
                style = style
            )
        }
    }

    @Composable
    fun closeIconContent(
    ): @Composable () -> Unit {
        return {
            Icon(
                imageVector = Icons.Filled.Close,
                contentDescription = "Close",
                tint = Color(0xFF757575)
            )
        }
    }
}
