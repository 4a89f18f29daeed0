package unnamed

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/** An empty gap of [height] between two items of a column. */
@Composable
fun VerticalSpacer(height: Dp = Dimens.spacingMedium) {
    Spacer(modifier = Modifier.height(height))
}
