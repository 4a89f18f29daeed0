/*
 * Packages a title and message as a composable ColumnScope lambda that draws them as two padded
 * black text blocks separated by a divider, stacked in their own nested Column. Invoking it with a
 * column scope hands off to the scope-extension renderer.
 */
package com.banking.bankinglibrary.activities.fragment

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import unnamed.Dimensions
import unnamed.RowDivider

class LoginSheetContent(
    private val title: String,
    private val message: String
) : @Composable ColumnScope.() -> Unit {

    @Composable
    fun ColumnScope.renderSheet() {
        Column {
            // Only the title is bold; both texts share the h6 style and Dimensions.dp16 padding.
            Text(
                text = title,
                modifier = Modifier.padding(Dimensions.dp16),
                color = Color.Black,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.h6
            )
            RowDivider()
            Text(
                text = message,
                modifier = Modifier.padding(Dimensions.dp16),
                color = Color.Black,
                style = MaterialTheme.typography.h6
            )
        }
    }

    @Composable
    override fun invoke(p1: ColumnScope) {
        // The passed scope becomes the receiver, so renderSheet runs inside the caller's column.
        p1.renderSheet()
    }
}
