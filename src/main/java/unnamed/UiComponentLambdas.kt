/*
 * Holds one reusable composable lambda that draws an icon with no content description.
 */
package unnamed

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable

object UiComponentLambdas {
    val contentLambda: @Composable () -> Unit = {
        Icon(
            d0.a_2.a(a0.b_2.b_3.a),
            contentDescription = null
        )
    }
}
