package adapters

import app.branding.theme.BrandingTheme
import app.branding.theme.TypefaceProvider
import com.banking.bankinglibrary.branding.MUIBrandingManager

/**
 * The branded look the user access rows take in auto-enroll mode: each status tone and the body
 * type, read from the FI's light branding theme.
 */
object AppThemeProvider {
    class Tone(private val color: Int) {
        fun getColor(): Int = color
        fun getTextColor(): Int = color
    }

    class Theme(private val branding: BrandingTheme) {
        fun getPrimary() = Tone(branding.primaryPalette.main)
        fun getAccent() = Tone(branding.secondaryPalette.main)
        fun getPending() = Tone(branding.warningPalette.main)
        fun getDeclined() = Tone(branding.errorPalette.main)
        fun getLocked() = Tone(branding.errorPalette.dark)
        fun getTypography(): TypefaceProvider = branding.bodyFontFamily
    }

    fun getTheme() = Theme(MUIBrandingManager.getBranding(MUIBrandingManager.PreferredTheme.LIGHT))
}
