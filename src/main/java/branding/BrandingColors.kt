package branding

import app.branding.theme.BrandingTheme
import com.banking.bankinglibrary.branding.MUIBrandingManager

/**
 * The colours of a toolbar that shows the institution's logo, from the current (light) branding
 * theme: the logo's own colour behind it and the navigation text colour for the icons beside it.
 */
object BrandingColors {

    private val theme: BrandingTheme
        get() = MUIBrandingManager.getTheme(MUIBrandingManager.PreferredTheme.LIGHT)

    @JvmStatic fun logoBackgroundColor(): Int = theme.logoPalette.color

    @JvmStatic fun logoContentColor(): Int = theme.navigationTextColor
}
