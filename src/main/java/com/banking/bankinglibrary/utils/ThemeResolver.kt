/*
 * Resolves the app's colors, typefaces, corner radius and shadow flag, computing each value again
 * on every read. Most getters use the LIGHT branding from MUIBrandingManager when
 * Utils.isAutoEnrollEnabled() is true, and otherwise fall back to ThemeColors or a dimension
 * resource. The typefaces and primaryColor/headerColor always come from branding, with no
 * auto-enroll check. applyIconTint builds on highlightColor and isBrandingActive, so the tint it
 * picks follows the same auto-enroll switch.
 */
package com.banking.bankinglibrary.utils

import android.graphics.Typeface
import android.widget.ImageView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.branding.MUIBrandingManager
import app.branding.theme.ThemeColors

/**
 * A centralized singleton object for resolving UI theme properties,
 * such as colors, fonts, and tints.
 */
object ThemeResolver {

    /** The object itself, under the name the Java callers use. */
    @JvmField
    val instance = this

    // --- Colors ---
    val primaryColor: Int
        get() = MUIBrandingManager.getBranding(MUIBrandingManager.PreferredTheme.LIGHT).primaryPalette.main

    /**
     * Like primaryColor, this reads branding with no Utils.isAutoEnrollEnabled check, so it never
     * falls back to ThemeColors.
     */
    val headerColor: Int
        get() = MUIBrandingManager.getBranding(MUIBrandingManager.PreferredTheme.LIGHT).navigationBackgroundColor

    /**
     * Branded, this matches getPrimaryButtonColor, since both read buttonMainColor; unbranded,
     * this gives ThemeColors.button() while getPrimaryButtonColor gives ThemeColors.secondary().
     */
    val buttonColor: Int
        get() = if (Utils.isAutoEnrollEnabled()) MUIBrandingManager.getBranding(MUIBrandingManager.PreferredTheme.LIGHT).buttonMainColor else ThemeColors.button()

    val primaryTextColor: Int
        get() = if (Utils.isAutoEnrollEnabled()) MUIBrandingManager.getBranding(MUIBrandingManager.PreferredTheme.LIGHT).textPalette.primary else ThemeColors.primary()

    /**
     * With auto-enroll off this returns ThemeColors.primary(), the same value as primaryTextColor,
     * so the two text levels look the same.
     */
    val secondaryTextColor: Int
        get() = if (Utils.isAutoEnrollEnabled()) MUIBrandingManager.getBranding(MUIBrandingManager.PreferredTheme.LIGHT).textPalette.secondary else ThemeColors.primary()

    /**
     * When branded, the third text level maps to the palette's disabled color.
     */
    val tertiaryTextColor: Int
        get() = if (Utils.isAutoEnrollEnabled()) MUIBrandingManager.getBranding(MUIBrandingManager.PreferredTheme.LIGHT).textPalette.disabled else ThemeColors.secondary()

    /**
     * Branded, this equals primaryColor; applyIconTint reads it to choose the icon tint.
     */
    val highlightColor: Int
        get() = if (Utils.isAutoEnrollEnabled()) MUIBrandingManager.getBranding(MUIBrandingManager.PreferredTheme.LIGHT).primaryPalette.main else ThemeColors.primary()

    val dividerColor: Int
        get() = if (Utils.isAutoEnrollEnabled()) MUIBrandingManager.getBranding(MUIBrandingManager.PreferredTheme.LIGHT).otherPalette.divider else ThemeColors.divider()

    val errorColor: Int
        get() = if (Utils.isAutoEnrollEnabled()) MUIBrandingManager.getBranding(MUIBrandingManager.PreferredTheme.LIGHT).errorPalette.main else ThemeColors.primary()

    /**
     * Unlike the other colors, the branded value here depends on Utils.isAutoEnrollForRetail
     * rather than Utils.isAutoEnrollEnabled.
     */
    val warningColor: Int
        get() = if (Utils.isAutoEnrollForRetail()) MUIBrandingManager.getBranding(MUIBrandingManager.PreferredTheme.LIGHT).warningPalette.main else ThemeColors.warning()

    /** The tint of a switch's checked track. */
    fun getSwitchColors(): Int = ThemeColors.getSwitchTintColor()

    /** Gets the color for primary action buttons. */
    fun getPrimaryButtonColor(): Int {
        return if (Utils.isAutoEnrollEnabled()) MUIBrandingManager.getBranding(MUIBrandingManager.PreferredTheme.LIGHT).buttonMainColor else ThemeColors.secondary()
    }

    /** Gets the text color for on-primary-button color. */
    fun getPrimaryButtonTextColor(): Int {
        // When branded, text on the primary button takes the branding's iconColor.
        return if (Utils.isAutoEnrollEnabled()) MUIBrandingManager.getBranding(MUIBrandingManager.PreferredTheme.LIGHT).iconColor else ThemeColors.onSecondary()
    }

    // --- Fonts ---
    val regularTypeface: Typeface
        get() = getTypefaceForWeight()

    /**
     * Bold text uses the heading font family at weight 700, while regularTypeface uses the body
     * family at 400.
     */
    val boldTypeface: Typeface
        get() = MUIBrandingManager.getBranding(MUIBrandingManager.PreferredTheme.LIGHT).headingFontFamily.getTypeface(700)

    // --- Properties & States ---
    val cornerRadius: Int
        get() = if (Utils.isAutoEnrollEnabled()) MUIBrandingManager.getBranding(MUIBrandingManager.PreferredTheme.LIGHT).buttonBorderRadius else Utils.getAppContext().resources.getDimensionPixelSize(R.dimen.standard_default_corner_radius)

    /**
     * Shadows default to on when auto-enroll is off.
     */
    val isShadowEnabled: Boolean
        get() = if (Utils.isAutoEnrollEnabled()) MUIBrandingManager.getBranding(MUIBrandingManager.PreferredTheme.LIGHT).boxHasShadow else true

    /**
     * True only when auto-enroll is on and MUIBrandingManager reports cached branding.
     */
    val isBrandingActive: Boolean
        get() = if (Utils.isAutoEnrollEnabled()) MUIBrandingManager.isBrandingCached() else false

    // --- Helper Functions ---
    fun applyIconTint(imageView: ImageView?) {
        // The tint is applied only when branding is not active, either because auto-enroll is off
        // or because nothing is cached. Otherwise the view is left as it is and no existing filter
        // is cleared.
        if (!this.isBrandingActive && imageView != null) {
            // A white highlight color is replaced by black for the tint.
            val brandColor = highlightColor
            // This compares packed ARGB ints, so only an exact match with the white resource swaps
            // the tint to black.
            if (brandColor == Utils.getColorById(R.color.white)) {
                imageView.setColorFilter(Utils.getColorById(R.color.black))
            } else {
                imageView.setColorFilter(brandColor)
            }
        }
    }

    /**
     * The default weight of 400 is what regularTypeface uses. Other weights are passed straight to
     * the body font family.
     */
    fun getTypefaceForWeight(weight: Int = 400): Typeface {
        return MUIBrandingManager.getBranding(MUIBrandingManager.PreferredTheme.LIGHT).bodyFontFamily.getTypeface(weight)
    }
}
