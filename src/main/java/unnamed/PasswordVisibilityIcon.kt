/*
 * Shows the Visibility icon when the state is true and VisibilityOff when false; reading
 * visible.value in Content recomposes it whenever the holder changes the state.
 */
package unnamed

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class PasswordVisibilityIcon(val visible: MutableState<Boolean>) {
    @Composable
    fun Content() {
        Icon(
            if (visible.value) Icons.Filled.Visibility else Icons.Filled.VisibilityOff,
            null
        )
    }
}
