/*
 * Draws a label in the branding buttonBackground color with button typography, callable only in a
 * RowScope; outside MuiTheme the color is Unspecified.
 */
package unnamed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

class DialogSecondaryButtonContent(private val text: String) {
    @Composable
    fun RowScope.Content() {
        Text(
            text = text,
            color = MaterialTheme.materialExtendedColors.buttonBackground,
            style = MaterialTheme.typography.button
        )
    }
}
