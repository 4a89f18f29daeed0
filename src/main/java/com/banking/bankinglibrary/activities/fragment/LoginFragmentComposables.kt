/*
 * Holds two shared composable lambdas: one renders a Text with empty content, the other a
 * back-arrow icon with the content description "Back", drawn in its own colors.
 */
package com.banking.bankinglibrary.activities.fragment

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Suppress("ktlint:standard:backing-property-naming")
object LoginFragmentComposables {
    val lambda1 =
        @Composable {
            Text(
                text = "",
            )
        }

    val lambda2 =
        @Composable {
            Icon(
                imageVector = Icons.Filled.ArrowBack,
                contentDescription = "Back",
                tint = Color.Unspecified,
            )
        }
}
