package com.banking.bankinglibrary.branding

import app.branding.theme.BrandingTheme
import app.branding.theme.BrandingThemes
import com.banking.core.models.response.MUIBrandingResponseModel

/**
 * Keeps the bank's branding (colours, fonts, radii) that the branding request brought, and hands out
 * its light or dark theme. Until a branding arrives, the themes hold the bundled defaults.
 */
object MUIBrandingManager {

    enum class PreferredTheme { LIGHT, DARK }

    @Volatile
    private var themes = BrandingThemes(null)

    @Volatile
    private var cached = false

    @JvmStatic
    fun handleResponse(response: MUIBrandingResponseModel) {
        themes = BrandingThemes(response)
        cached = true
    }

    @JvmStatic
    fun isBrandingCached(): Boolean = cached

    @JvmStatic
    fun getTheme(preferred: PreferredTheme): BrandingTheme =
        if (preferred == PreferredTheme.DARK) themes.darkTheme else themes.lightTheme

    @JvmStatic
    fun getBranding(preferred: PreferredTheme): BrandingTheme = getTheme(preferred)

    @JvmStatic
    fun getBrandTheme(preferred: PreferredTheme): BrandingTheme = getTheme(preferred)

    @JvmStatic
    fun getBrandingTheme(preferred: PreferredTheme): BrandingTheme = getTheme(preferred)

    @JvmStatic
    fun getCompositeTheme(preferred: PreferredTheme): BrandingTheme = getTheme(preferred)
}
