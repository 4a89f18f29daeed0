/*
 * Holds the brand colors MuiTheme fills from a BrandingTheme and shares through a composition
 * local.
 */
package unnamed

import androidx.compose.ui.graphics.Color

data class MUIBrandingColors(
    val infoBackground: Color,
    val textOnInfo: Color,
    val buttonBackground: Color,
    val buttonText: Color,
    val primaryFontColor: Color,
    val buttonSubtle: Color,
    val borderColor: Color,
    val primary: Color

)
