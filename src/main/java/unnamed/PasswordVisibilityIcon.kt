package unnamed

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class PasswordVisibilityIcon(val visible: MutableState<Boolean>) {
    @Composable
    fun Content() {
        // Reading visible.value here recomposes this icon whenever the state changes.
        Icon(
            if (visible.value) c0.j_2.a(a0.b_2.a_2.a) else c0.k_2.a(a0.b_2.a_2.a),
            null
        )
    }
}
