package app.branding.theme

import com.banking.core.models.response.MUIBrandingResponseModel

class BrandingThemes constructor(private val branding: MUIBrandingResponseModel?) {
    /**
     * Each theme is built at most once, on first access; the Kotlin lazy default is synchronized
     * across threads.
     */
    private val lightThemeLazy = lazy { createLightTheme() }
    private val darkThemeLazy = lazy { createDarkTheme() }

    val darkTheme: BrandingTheme
        get() = darkThemeLazy.value

    val lightTheme: BrandingTheme
        get() = lightThemeLazy.value


    /**
     * Order: dark, then light, then defaults. A null branding or null themes gives defaults, never
     * an exception.
     */
    private fun createDarkTheme() : BrandingTheme {
        return if (branding?.themes != null) {
            if (branding.themes?.dark != null) { // Provide dark theme if branding contains one
                BrandingTheme(this.branding.themes?.dark)
            } else if (branding.themes?.light != null) { // Otherwise fall back to the light one
                BrandingTheme(this.branding.themes?.light)
            } else { // Otherwise return a theme with default values
                BrandingTheme(null)
            }
        } else { // Return a theme with default values
            BrandingTheme(null)
        }
    }

    /**
     * Mirrors createDarkTheme with the order reversed: light, then dark, then defaults.
     */
    private fun createLightTheme() : BrandingTheme {
        return if (branding?.themes != null) {
            if (branding.themes?.light != null) { // Provide light theme if branding contains one
                BrandingTheme(this.branding.themes?.light)
            } else if (branding.themes?.dark != null) { // Otherwise fall back to the dark one
                BrandingTheme(this.branding.themes?.dark)
            } else { // Otherwise return a theme with default values
                BrandingTheme(null)
            }
        } else { // Return a theme with default values
            BrandingTheme(null)
        }
    }
}
