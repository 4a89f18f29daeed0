package unnamed

import androidx.compose.ui.unit.dp

/**
 * Layout sizes in dp; text sizes in sp live in Spacings.
 */
object Dimens {
        val dp32 = 32.dp
        val dp24 = 24.dp
        val dp16 = 16.dp
        val dp8 = 8.dp
        val dp4 = 4.dp
        val defaultPadding = dp16
        val spacingSmall = dp8
        val spacingMedium = dp16
        val spacingLarge = dp24
}

/**
 * Sizes of the MFA verification screens.
 */
object MfaDimens {
        val contentPadding = 16.dp
}

/**
 * Sizes of the modern login screen.
 */
object MUIDimens {
        val sheetCornerRadius = 16.dp
}
