/*
 * Holds a mutable set of UI appearance settings: boolean display flags, an optional style resource
 * id, nullable integer colors, typefaces, a logo bitmap, a regulatory image id, a name and a
 * button styling callback. Every property is a public var with a default, so callers configure an
 * instance by assigning fields in any order, and the class applies no validation or cross-field
 * rules of its own. Each color has a companion ResId property declared at the end of the class,
 * and toDebugString reads both members of each pair to decide how that color is printed.
 * toDebugString only reads state and returns text, so it can be called at any point to dump the
 * current configuration.
 */
package account

import android.graphics.Bitmap
import android.graphics.Typeface

/**
 * The class has no constructor parameters, so a fresh instance starts from the defaults written
 * beside each property: three display flags on, dividers and useCustomTheme off, and every
 * nullable property null.
 */
class ColorPickerTheme {
    /**
     * Controls whether to show the color thumbs in lists of colors, defaults to `true`
     */
    var showColorThumbs : Boolean = true
    /**
     * Controls whether animations are enabled, defaults to `true`
     */
    var showAnimations : Boolean = true
    /**
     * Controls whether images are shown on buttons, defaults to `true`
     */
    var showButtonImages : Boolean = true
    /**
     * Controls whether dividers are used to separate list items, defaults to `false`
     */
    var showDividers : Boolean = false
    var useCustomTheme : Boolean = false
    /**
     * Optional override for the light status bar appearance, defaults to `null`
     */
    var appearanceLightStatusBars : Boolean? = null
    /**
     * Optional style resource id of the theme to use, defaults to `null`
     */
    var themeResourceId : Int? = null
    /**
     * Colors are stored as plain Int, and null means no color was given. toDebugString formats
     * each one with "%08x", so all 32 bits show as eight lowercase hex digits. For example,
     * -14575885 (0xFF2196F3) prints as "#ff2196f3".
     */
    var colorBackgroundSecondary : Int? = null
    var colorPrimary : Int? = null
    var colorPrimaryDark : Int? = null
    var colorAccent : Int? = null
    var colorOnPrimary : Int? = null
    var colorTextPrimary : Int? = null
    var colorTextSecondary : Int? = null
    var colorTextLink : Int? = null
    var colorBadgeBackground : Int? = null
    var colorBadgeText : Int? = null
    var colorBarLabel : Int? = null
    var colorBarButton : Int? = null
    var colorSectionHeaderLabel : Int? = null
    var colorSectionHeaderBackground : Int? = null
    var colorPopoverTint : Int? = null
    var colorPopoverButtonTint : Int? = null
    var colorPopoverLabelTint : Int? = null
    var colorValue : Int? = null
    var colorError : Int? = null
    var colorWarning : Int? = null
    var colorSuccess : Int? = null
    /**
     * Typefaces, the bitmap and the callback are held by reference. toDebugString prints them
     * through string templates, which call their toString, so the output shows object descriptions
     * rather than font or image content.
     */
    var fontBody : Typeface? = null
    var fontCaption : Typeface? = null
    var fontSectionHeader : Typeface? = null
    var fontButton : Typeface? = null
    var imageLogo : Bitmap? = null
    /**
     * Resource id of the regulatory image
     */
    var imageRegulatoryResourceId : Int? = null
    /**
     * Name of the theme
     */
    var name : String? = null
    /**
     * Optional callback used to style material buttons
     */
    var materialButtonStyleCallback : ButtonStyler? = null

    /**
     * Multi-line description of all settings, used for debugging
     */
    fun toDebugString() : String {
        // These locals shadow the properties of the same name so the template below can use short
        // names. The color locals further down shadow their properties too. That is why their
        // initializers write this.colorX: a bare name there would refer to the local still being
        // declared, not to the stored Int. The ResId names are not shadowed, so they read the
        // properties directly.
        val showColorThumbs = showColorThumbs
        val showAnimations = showAnimations
        val showButtonImages = showButtonImages
        val showDividers = showDividers
        val appearanceLightStatusBars = appearanceLightStatusBars
        val themeResourceId = themeResourceId
        // The hex color is printed whenever the ResId is null or 0. Any other ResId is printed as
        // "resId" followed by its value.
        val colorBackgroundSecondary =
            if (colorBackgroundSecondaryResId == null || colorBackgroundSecondaryResId == 0 ) String.format("#%08x", this.colorBackgroundSecondary)
            else "resId $colorBackgroundSecondaryResId"
        // Worked example: with colorPrimary = 0xFF2196F3.toInt(), a colorPrimaryResId of null or 0
        // yields "#ff2196f3". A colorPrimaryResId of 42 yields "resId 42", and the stored color
        // value is then left out of the output entirely.
        val colorPrimary =
            if (colorPrimaryResId == null || colorPrimaryResId == 0 ) String.format("#%08x", this.colorPrimary)
            else "resId $colorPrimaryResId"
        val colorPrimaryDark =
            if (colorPrimaryDarkResId == null || colorPrimaryDarkResId == 0 ) String.format("#%08x", this.colorPrimaryDark)
            else "resId $colorPrimaryDarkResId"
        val colorAccent =
            if (colorAccentResId == null || colorAccentResId == 0 ) String.format("#%08x", this.colorAccent)
            else "resId $colorAccentResId"
        val colorOnPrimary =
            if (colorOnPrimaryResId == null || colorOnPrimaryResId == 0 ) String.format("#%08x", this.colorOnPrimary)
            else "resId $colorOnPrimaryResId"
        val colorTextPrimary =
            if (colorTextPrimaryResId == null || colorTextPrimaryResId == 0 ) String.format("#%08x", this.colorTextPrimary)
            else "resId $colorTextPrimaryResId"
        val colorTextSecondary =
            if (colorTextSecondaryResId == null || colorTextSecondaryResId == 0 ) String.format("#%08x", this.colorTextSecondary)
            else "resId $colorTextSecondaryResId"
        val colorTextLink =
            if (colorTextLinkResId == null || colorTextLinkResId == 0 ) String.format("#%08x", this.colorTextLink)
            else "resId $colorTextLinkResId"
        val colorBadgeBackground =
            if (colorBadgeBackgroundResId == null || colorBadgeBackgroundResId == 0 ) String.format("#%08x", this.colorBadgeBackground)
            else "resId $colorBadgeBackgroundResId"
        val colorBadgeText =
            if (colorBadgeTextResId == null || colorBadgeTextResId == 0 ) String.format("#%08x", this.colorBadgeText)
            else "resId $colorBadgeTextResId"
        val colorBarLabel =
            if (colorBarLabelResId == null || colorBarLabelResId == 0 ) String.format("#%08x", this.colorBarLabel)
            else "resId $colorBarLabelResId"
        val colorBarButton =
            if (colorBarButtonResId == null || colorBarButtonResId == 0 ) String.format("#%08x", this.colorBarButton)
            else "resId $colorBarButtonResId"
        val colorSectionHeaderLabel =
            if (colorSectionHeaderLabelResId == null || colorSectionHeaderLabelResId == 0 ) String.format("#%08x", this.colorSectionHeaderLabel)
            else "resId $colorSectionHeaderLabelResId"
        val colorSectionHeaderBackground =
            if (colorSectionHeaderBackgroundResId == null || colorSectionHeaderBackgroundResId == 0 ) String.format("#%08x", this.colorSectionHeaderBackground)
            else "resId $colorSectionHeaderBackgroundResId"
        // The three popover tints are decided independently by the same rule. One of them can
        // print as a resource id while its neighbours print as hex, depending only on their own
        // ResId values.
        val colorPopoverTint =
            if (colorPopoverTintResId == null || colorPopoverTintResId == 0 ) String.format("#%08x", this.colorPopoverTint)
            else "resId $colorPopoverTintResId"
        val colorPopoverButtonTint =
            if (colorPopoverButtonTintResId == null || colorPopoverButtonTintResId == 0 ) String.format("#%08x", this.colorPopoverButtonTint)
            else "resId $colorPopoverButtonTintResId"
        val colorPopoverLabelTint =
            if (colorPopoverLabelTintResId == null || colorPopoverLabelTintResId == 0 ) String.format("#%08x", this.colorPopoverLabelTint)
            else "resId $colorPopoverLabelTintResId"
        val colorValue =
            if (colorValueResId == null || colorValueResId == 0 ) String.format("#%08x", this.colorValue)
            else "resId $colorValueResId"
        // The error, warning and success colors follow the same pair rule. Their text is built
        // here and placed in the template in this same order, after colorValue.
        val colorError =
            if (colorErrorResId == null || colorErrorResId == 0 ) String.format("#%08x", this.colorError)
            else "resId $colorErrorResId"
        val colorWarning =
            if (colorWarningResId == null || colorWarningResId == 0 ) String.format("#%08x", this.colorWarning)
            else "resId $colorWarningResId"
        val colorSuccess =
            if (colorSuccessResId == null || colorSuccessResId == 0 ) String.format("#%08x", this.colorSuccess)
            else "resId $colorSuccessResId"
        // The remaining values need no conversion and are copied to locals only so the template
        // reads uniformly. A null here appears as the text "null" through string interpolation.
        val fontBody = fontBody
        val fontCaption = fontCaption
        val fontSectionHeader = fontSectionHeader
        val fontButton = fontButton
        val imageLogo = imageLogo
        val imageRegulatoryResourceId = imageRegulatoryResourceId
        val materialButtonStyleCallback = materialButtonStyleCallback
        // trimIndent strips the common leading whitespace and drops the blank first and last
        // lines. Each entry therefore becomes its own line starting with "* ", and the result has
        // no leading or trailing newline. Labels match the property names, except that
        // appearanceLightStatusBars is printed as isAppearanceLightStatusBars.
        return """
            * showColorThumbs: $showColorThumbs
            * showAnimations: $showAnimations
            * showButtonImages: $showButtonImages
            * showDividers: $showDividers
            * isAppearanceLightStatusBars: $appearanceLightStatusBars
            * themeResourceId: $themeResourceId
            * colorBackgroundSecondary: $colorBackgroundSecondary
            * colorPrimary: $colorPrimary
            * colorPrimaryDark: $colorPrimaryDark
            * colorAccent: $colorAccent
            * colorOnPrimary: $colorOnPrimary
            * colorTextPrimary: $colorTextPrimary
            * colorTextSecondary: $colorTextSecondary
            * colorTextLink: $colorTextLink
            * colorBadgeBackground: $colorBadgeBackground
            * colorBadgeText: $colorBadgeText
            * colorBarLabel: $colorBarLabel
            * colorBarButton: $colorBarButton
            * colorSectionHeaderLabel: $colorSectionHeaderLabel
            * colorSectionHeaderBackground: $colorSectionHeaderBackground
            * colorPopoverTint: $colorPopoverTint
            * colorPopoverButtonTint: $colorPopoverButtonTint
            * colorPopoverLabelTint: $colorPopoverLabelTint
            * colorValue: $colorValue
            * colorError: $colorError
            * colorWarning: $colorWarning
            * colorSuccess: $colorSuccess
            * fontBody: $fontBody
            * fontCaption: $fontCaption
            * fontSectionHeader: $fontSectionHeader
            * fontButton: $fontButton
            * imageLogo: $imageLogo
            * imageRegulatoryResourceId: $imageRegulatoryResourceId
            * materialButtonStyleCallback: $materialButtonStyleCallback
        """.trimIndent()
    }

    // Resource ids belonging to the colors above
    var colorBackgroundSecondaryResId : Int? = null
    /**
     * Each of these ResIds is paired by name with the color property of the same stem. In the
     * shown code its value matters only through toDebugString, where a non-zero value switches
     * that color's line to "resId" followed by the id.
     */
    var colorPrimaryResId : Int? = null
    /**
     * Keep these ResIds in step with the color properties and with the blocks in toDebugString.
     * Adding a color means adding its ResId here, an if/else block there and a template line.
     * Without the template line, the new color never shows up in the debug output.
     */
    var colorPrimaryDarkResId : Int? = null
    var colorAccentResId : Int? = null
    var colorOnPrimaryResId : Int? = null
    var colorTextPrimaryResId : Int? = null
    var colorTextSecondaryResId : Int? = null
    var colorTextLinkResId : Int? = null
    var colorBadgeBackgroundResId : Int? = null
    var colorBadgeTextResId : Int? = null
    var colorBarLabelResId : Int? = null
    var colorBarButtonResId : Int? = null
    var colorSectionHeaderLabelResId : Int? = null
    var colorSectionHeaderBackgroundResId : Int? = null
    var colorPopoverTintResId : Int? = null
    var colorPopoverButtonTintResId : Int? = null
    var colorPopoverLabelTintResId : Int? = null
    var colorValueResId : Int? = null
    var colorErrorResId : Int? = null
    var colorWarningResId : Int? = null
    var colorSuccessResId : Int? = null
}
