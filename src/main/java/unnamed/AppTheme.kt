/*
 * Builds Material themes from brand colors and exposes extra brand colors to composables. MuiTheme
 * turns a BrandingTheme into Material light colors and a MUIBrandingColors set, provides that set
 * through a private static composition local, then wraps content in MaterialTheme with the shared
 * typography and shapes. MfaTheme builds light or dark Material colors from ThemeColors and
 * provides no branding local. Composables read the extra colors through
 * MaterialTheme.materialExtendedColors, so those colors reflect a brand only inside MuiTheme. Each
 * primaryVariant and secondaryVariant is its base color lightened halfway to white.
 */
package unnamed

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Shapes
import androidx.compose.material.Typography
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.dp
import com.banking.bankinglibrary.branding.MUIBrandingManager
import kotlin.math.min
import app.branding.theme.BrandingTheme
import app.branding.theme.ThemeColors

/**
 * Styles whose color is Unspecified leave the color to be set where the text is drawn; h6, body1
 * and body2 fix their own.
 */
val typography = Typography(
    h6 = TextStyle(
        color = Color.Black,
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold,
    ),
    body1 = TextStyle(
        color = Color(0xFF212121),
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp,
        lineHeight = 24.sp
    ),
    body2 = TextStyle(
        color = Color(0xFF5B5B5B),
        fontWeight = FontWeight.Medium,
        fontSize = 14.sp,
        lineHeight = 24.sp
    ),
    button = TextStyle(
        color = Color.Unspecified,
        fontWeight = FontWeight.Medium,
        fontSize = 14.sp,
        lineHeight = 24.sp,
    ),
    subtitle2 = TextStyle(
        color = Color.Unspecified,
        fontWeight = FontWeight.Medium,
        fontSize = 14.sp,
        lineHeight = 24.sp,
        letterSpacing = 0.1.sp
    ),
    caption = TextStyle(
        color = Color.Unspecified,
        fontWeight = FontWeight.Normal,
        fontSize = 12.sp,
        lineHeight = 18.sp,
        letterSpacing = 0.4.sp
    )
)

/**
 * Only small and medium are set; large keeps the Shapes default.
 */
val shapes = Shapes(
    small = RoundedCornerShape(8.dp),
    medium = RoundedCornerShape(16.dp)
)

/**
 * Changing the provided value recomposes the whole subtree under the provider. This default only
 * applies when read outside MuiTheme.
 */
private val localBrandingColors = staticCompositionLocalOf {
    MUIBrandingColors(
        infoBackground = Color.Unspecified,
        textOnInfo = Color.Unspecified,
        buttonBackground = Color.Unspecified,
        buttonText = Color.Unspecified,
        primaryFontColor = Color.Unspecified,
        buttonSubtle = Color.Unspecified,
        borderColor = Color.Unspecified,
        primary = Color.Unspecified,
    )
}

/**
 * Reads the Int as packed ARGB, so the top byte is alpha; a value with zero in that byte is fully
 * transparent.
 */
fun Int.toComposeColor(): Color {
    return Color(this)
}

// Blends the color towards white; a factor of 1 or more gives white
fun Color.lighten(factor: Float): Color {
    val f = min(factor, 1f)

    // Example: red 0.2 with factor 0.5 gives 0.2 + 0.8 × 0.5 = 0.6; alpha is passed through
    // unchanged.
    val r = red + (1 - red) * f

    val g = green + (1 - green) * f

    val b = blue + (1 - blue) * f

    return Color(r, g, b, alpha)
}

@Composable
fun MuiTheme(
    brandingTheme: BrandingTheme? = null,
    content: @Composable () -> Unit
) {
    // With no theme passed, the branding manager's light theme is used.
    val theme = brandingTheme ?: MUIBrandingManager.getTheme(MUIBrandingManager.PreferredTheme.LIGHT)
    val primary = theme.primaryPalette.main.toComposeColor()
    val secondary = theme.secondaryPalette.main.toComposeColor()
    // Colors not passed, such as background, surface and error, keep the lightColors defaults.
    val materialColors = lightColors(
        primary = primary,
        primaryVariant = primary.lighten(0.5f),
        onPrimary = theme.primaryPalette.contrastText.toComposeColor(),
        secondary = secondary,
        onSecondary = theme.secondaryPalette.contrastText.toComposeColor(),
        secondaryVariant = secondary.lighten(0.5F),
        onBackground = Color(0xFF5B5B5B),
    )

    // primary repeats the Material primary, so readers of the extended colors get the same value.
    val customColors = MUIBrandingColors(
        infoBackground = theme.infoPalette.main.toComposeColor(),
        textOnInfo = theme.infoPalette.contrastText.toComposeColor(),
        buttonBackground = theme.buttonContrastColor.toComposeColor(),
        buttonText = theme.iconColor.toComposeColor(),
        primaryFontColor = theme.textPalette.primary.toComposeColor(),
        buttonSubtle = theme.buttonHoverColor.toComposeColor(),
        borderColor = theme.otherPalette.border.toComposeColor(),
        primary = primary,
    )

    // The provider wraps MaterialTheme so content can read both the Material colors and these
    // extended colors.
    CompositionLocalProvider(localBrandingColors provides customColors) {
        MaterialTheme (
            shapes = shapes,
            typography = typography,
            colors = materialColors,
            content = content

        )

    }
}

/**
 * Not composable: reads ThemeColors on each call, whatever theme encloses the caller.
 */
fun getPrimaryColor() = ThemeColors.primaryColor().toComposeColor()

fun getSecondaryColor() = ThemeColors.secondaryColor().toComposeColor()

@Composable
fun MfaTheme(
    isEnabled: Boolean = false,
    content: @Composable () -> Unit
) {
    // Colors come from ThemeColors, and no branding local is provided here. materialExtendedColors
    // therefore resolves to an enclosing MuiTheme, or else the default.
    val primary = ThemeColors.mfaPrimaryColor().toComposeColor()
    val secondary = ThemeColors.mfaSecondaryColor().toComposeColor()
    val disabledColors = lightColors(
        primary = primary,
        primaryVariant = primary.lighten(0.5f),
        onPrimary = ThemeColors.mfaOnPrimaryColor().toComposeColor(),
        secondary = secondary,
        onSecondary = ThemeColors.mfaOnSecondaryColor().toComposeColor(),
        secondaryVariant = secondary.lighten(0.5F),
        onBackground = Color(0xFF5B5B5B),
    )
    // Same arguments as the light set; darkColors differs in isLight and in its default
    // background, surface and error.
    val enabledColors = darkColors(
        primary = primary,
        primaryVariant = primary.lighten(0.5f),
        onPrimary = ThemeColors.mfaOnPrimaryColor().toComposeColor(),
        secondary = secondary,
        onSecondary = ThemeColors.mfaOnSecondaryColor().toComposeColor(),
        secondaryVariant = secondary.lighten(0.5F),
        onBackground = Color(0xFF5B5B5B),
    )

    // isEnabled true selects the dark set, false the light set.
    MaterialTheme (
        shapes = shapes,
        typography = typography,
        colors = if (isEnabled) enabledColors else disabledColors,
        content = content

    )
}

/**
 * Reads the nearest provided MUIBrandingColors; outside MuiTheme every field is Color.Unspecified.
 */
val MaterialTheme.materialExtendedColors: MUIBrandingColors
    @Composable
    @JvmName("materialExtendedColors")
    get() = localBrandingColors.current

/**
 * Function form of materialExtendedColors, with the same result.
 */
@Composable
fun MaterialTheme.getMaterialExtendedColors(): MUIBrandingColors = materialExtendedColors
