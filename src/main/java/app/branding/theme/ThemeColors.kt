/*
 * Gives static getters for the colours screens paint with, each reading one field of the light
 * branding theme. Many getters are aliases that call a base getter, so changing a base getter
 * changes all its aliases; the rest read a theme field directly. No value is cached, so each call
 * fetches the theme again.
 */
package app.branding.theme

import com.banking.bankinglibrary.branding.MUIBrandingManager

/**
 * The colours screens paint with, read from the current (light) branding theme: brand colours,
 * header and toolbar, buttons, text, icons, dividers and backgrounds. Screens ask for them under
 * several names; each name below gives the theme colour that its name describes.
 */
object ThemeColors {

    /**
     * A getter, not a stored value: each access asks MUIBrandingManager for the light theme, so a
     * theme swapped in later is seen on the next call. The dark theme is never read here.
     */
    private val theme: BrandingTheme
        get() = MUIBrandingManager.getTheme(MUIBrandingManager.PreferredTheme.LIGHT)

    // brand colours
    @JvmStatic fun getPrimaryColor(): Int = theme.primaryPalette.main
    @JvmStatic fun primaryColor(): Int = getPrimaryColor()
    @JvmStatic fun primary(): Int = getPrimaryColor()
    @JvmStatic fun getBrandColor(): Int = getPrimaryColor()
    @JvmStatic fun getThemeColor(): Int = getPrimaryColor()
    @JvmStatic fun getCustomColor(): Int = getPrimaryColor()
    @JvmStatic fun mfaPrimaryColor(): Int = getPrimaryColor()
    /**
     * Text colour meant to sit on the primary colour, taken from the primary palette's
     * contrastText.
     */
    @JvmStatic fun mfaOnPrimaryColor(): Int = theme.primaryPalette.contrastText
    @JvmStatic fun getSecondaryColor(): Int = theme.secondaryPalette.main
    @JvmStatic fun secondaryColor(): Int = getSecondaryColor()
    @JvmStatic fun secondary(): Int = getSecondaryColor()
    @JvmStatic fun mfaSecondaryColor(): Int = getSecondaryColor()
    @JvmStatic fun onSecondary(): Int = theme.secondaryPalette.contrastText
    @JvmStatic fun mfaOnSecondaryColor(): Int = onSecondary()
    /**
     * Reads the secondary palette directly rather than calling getSecondaryColor. It gives the
     * same value now but would not follow a change to that getter.
     */
    @JvmStatic fun getAccentColor(): Int = theme.secondaryPalette.main
    @JvmStatic fun accentColor(): Int = getAccentColor()
    @JvmStatic fun getAccentTextColor(): Int = getAccentColor()
    @JvmStatic fun getSwitchTintColor(): Int = getPrimaryColor()
    @JvmStatic fun warning(): Int = theme.warningPalette.main
    @JvmStatic fun favoriteColor(): Int = theme.warningPalette.main

    // links
    @JvmStatic fun linkTextColor(): Int = theme.primaryPalette.main
    /**
     * Link background uses the primary palette's subtle tint, the same field
     * sectionHeaderBackgroundColor reads.
     */
    @JvmStatic fun getLinkBackgroundColor(): Int = theme.primaryPalette.subtle

    // header, toolbar and page titles
    @JvmStatic fun getHeaderBackgroundColor(): Int = theme.navigationBackgroundColor
    @JvmStatic fun headerBackgroundColor(): Int = getHeaderBackgroundColor()
    @JvmStatic fun headerBackground(): Int = getHeaderBackgroundColor()
    @JvmStatic fun getHeaderColor(): Int = getHeaderBackgroundColor()
    @JvmStatic fun toolbarColor(): Int = getHeaderBackgroundColor()
    @JvmStatic fun getActionBarColor(): Int = getHeaderBackgroundColor()
    @JvmStatic fun titleBackgroundColor(): Int = getHeaderBackgroundColor()
    @JvmStatic fun getTitleBackgroundColor(): Int = getHeaderBackgroundColor()
    /**
     * Header text and icons use the theme's navigation text colour. This getter and the two below
     * all resolve to it.
     */
    @JvmStatic fun toolbarContentColor(): Int = theme.navigationTextColor
    @JvmStatic fun titleTextColor(): Int = toolbarContentColor()
    @JvmStatic fun pageTitleTextColor(): Int = toolbarContentColor()

    // buttons
    @JvmStatic fun getButtonColor(): Int = theme.buttonMainColor
    @JvmStatic fun button(): Int = getButtonColor()
    @JvmStatic fun getButtonTint(): Int = getButtonColor()
    @JvmStatic fun buttonBackgroundColor(): Int = getButtonColor()
    @JvmStatic fun primaryButtonBackgroundColor(): Int = getButtonColor()
    /**
     * Button label colour is the theme's buttonContrastColor, paired with buttonMainColor above.
     */
    @JvmStatic fun buttonTextColor(): Int = theme.buttonContrastColor
    @JvmStatic fun primaryButtonTextColor(): Int = buttonTextColor()

    // text and icons
    @JvmStatic fun getTextColor(): Int = theme.textPalette.primary
    @JvmStatic fun textColor(): Int = getTextColor()
    @JvmStatic fun getPrimaryTextColor(): Int = getTextColor()
    @JvmStatic fun getIconColor(): Int = theme.iconColor
    @JvmStatic fun iconColor(): Int = getIconColor()
    /**
     * Falls back to the secondary text colour, not to iconColor.
     */
    @JvmStatic fun getFallbackIconColor(): Int = theme.textPalette.secondary

    // lines and backgrounds
    @JvmStatic fun getDividerColor(): Int = theme.otherPalette.divider
    @JvmStatic fun divider(): Int = getDividerColor()
    @JvmStatic fun separatorColor(): Int = getDividerColor()
    @JvmStatic fun getBorderColor(): Int = theme.otherPalette.border
    /**
     * The screen background is the second background colour, while cards and sections use the
     * first.
     */
    @JvmStatic fun getBackgroundColor(): Int = theme.backgroundPalette.second
    @JvmStatic fun backgroundColor(): Int = getBackgroundColor()
    @JvmStatic fun getCardBackgroundColor(): Int = theme.backgroundPalette.first
    @JvmStatic fun getSectionBackgroundColor(): Int = theme.backgroundPalette.first
    /**
     * Section headers take the primary palette's subtle tint rather than a background palette
     * colour.
     */
    @JvmStatic fun sectionHeaderBackgroundColor(): Int = theme.primaryPalette.subtle
}
