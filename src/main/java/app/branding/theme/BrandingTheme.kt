/*
 * Turns an optional server branding theme into the resolved colors, radii, fonts and text sizes
 * that the UI reads. Each color group starts from a default built from app color resources. Each
 * field is then overridden by the theme's hex or rgba string if it parses; a missing or unreadable
 * value keeps that field's default. Button, icon and navigation colors are then derived from the
 * resolved palettes, depending on whether a component style names "primary" or "secondary".
 * Everything is computed once, in declaration order, during construction and exposed as read-only
 * properties.
 */
package app.branding.theme

import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.models.response.MUIBrandingResponseModel
import kotlin.math.ceil

/**
 * A null themeModel, or a null at any level of its nesting, yields the resource defaults for every
 * property. Property initializers and the init block run top to bottom, so any property that reads
 * a palette must stay below that palette's declaration. Moving one above would read a field that
 * has not been assigned yet.
 */
class BrandingTheme(themeModel: MUIBrandingResponseModel.ColorSchemes.Theme?) {

    /**
     * Compared against component style strings to choose between the primary and secondary
     * palettes. Declared first because later initializers and the init block read them.
     */
    val primaryKey = "primary"
    val secondaryKey = "secondary"

    /**
     * Merged per field: a theme whose primary sets only main "#1976D2" gets that main color and
     * resource defaults for dark, light and the rest.
     */
    val primaryPalette: PaletteColors = run {
        val themePrimary = themeModel?.colors?.primary

        createPalette(
            themePrimary,
            PaletteColors(
                main = Utils.getColorById(R.color.mui_default_primary_main),
                dark = Utils.getColorById(R.color.mui_default_primary_dark),
                contrastText = Utils.getColorById(R.color.mui_default_primary_contrastText),
                light = Utils.getColorById(R.color.mui_default_primary_light),
                subtle = Utils.getColorById(R.color.mui_default_primary_subtle),
                subtleContrast = Utils.getColorById(R.color.mui_default_primary_subtleContrast),
                subtleHovered = Utils.getColorById(R.color.mui_default_primary_subtleHovered),
                subtleHover = Utils.getColorById(R.color.mui_default_primary_subtleHover)
            ),
        )
    }

    val infoPalette: PaletteColors = run {
        val themeInfo = themeModel?.colors?.info

        createPalette(
            themeInfo,
            PaletteColors(
                main = Utils.getColorById(R.color.mui_default_info_main),
                dark = Utils.getColorById(R.color.mui_default_info_dark),
                contrastText = Utils.getColorById(R.color.mui_default_info_contrastText),
                light = Utils.getColorById(R.color.mui_default_info_light),
                subtle = Utils.getColorById(R.color.mui_default_info_subtle),
                subtleContrast = Utils.getColorById(R.color.mui_default_info_subtleContrast),
                subtleHovered = Utils.getColorById(R.color.mui_default_info_subtleHovered),
                subtleHover = Utils.getColorById(R.color.mui_default_info_subtleHover)
            ),
        )
    }

    val warningPalette: PaletteColors = run {
        val themeWarning = themeModel?.colors?.warning

        createPalette(
            themeWarning,
            PaletteColors(
                main = Utils.getColorById(R.color.mui_default_warning_main),
                dark = Utils.getColorById(R.color.mui_default_warning_dark),
                contrastText = Utils.getColorById(R.color.mui_default_warning_contrastText),
                light = Utils.getColorById(R.color.mui_default_warning_light),
                subtle = Utils.getColorById(R.color.mui_default_warning_subtle),
                subtleContrast = Utils.getColorById(R.color.mui_default_warning_subtleContrast),
                subtleHovered = Utils.getColorById(R.color.mui_default_warning_subtleHovered),
                subtleHover = Utils.getColorById(R.color.mui_default_warning_subtleHover)
            ),
        )
    }

    val errorPalette: PaletteColors = run {
        val themeError = themeModel?.colors?.error

        createPalette(
            themeError,
            PaletteColors(
                main = Utils.getColorById(R.color.mui_default_error_main),
                dark = Utils.getColorById(R.color.mui_default_error_dark),
                contrastText = Utils.getColorById(R.color.mui_default_error_contrastText),
                light = Utils.getColorById(R.color.mui_default_error_light),
                subtle = Utils.getColorById(R.color.mui_default_error_subtle),
                subtleContrast = Utils.getColorById(R.color.mui_default_error_subtleContrast),
                subtleHovered = Utils.getColorById(R.color.mui_default_error_subtleHovered),
                subtleHover = Utils.getColorById(R.color.mui_default_error_subtleHover)
            ),
        )
    }

    val successPalette: PaletteColors = run {
        val themeSuccess = themeModel?.colors?.success

        createPalette(
            themeSuccess,
            PaletteColors(
                main = Utils.getColorById(R.color.mui_default_success_main),
                dark = Utils.getColorById(R.color.mui_default_success_dark),
                contrastText = Utils.getColorById(R.color.mui_default_success_contrastText),
                light = Utils.getColorById(R.color.mui_default_success_light),
                subtle = Utils.getColorById(R.color.mui_default_success_subtle),
                subtleContrast = Utils.getColorById(R.color.mui_default_success_subtleContrast),
                subtleHovered = Utils.getColorById(R.color.mui_default_success_subtleHovered),
                subtleHover = Utils.getColorById(R.color.mui_default_success_subtleHover)
            ),
        )
    }

    val secondaryPalette: PaletteColors = run {
        val themeSecondary = themeModel?.colors?.secondary

        createPalette(
            themeSecondary,
            PaletteColors(
                main = Utils.getColorById(R.color.mui_default_secondary_main),
                dark = Utils.getColorById(R.color.mui_default_secondary_dark),
                contrastText = Utils.getColorById(R.color.mui_default_secondary_contrastText),
                light = Utils.getColorById(R.color.mui_default_secondary_light),
                subtle = Utils.getColorById(R.color.mui_default_secondary_subtle),
                subtleContrast = Utils.getColorById(R.color.mui_default_secondary_subtleContrast),
                subtleHovered = Utils.getColorById(R.color.mui_default_secondary_subtleHovered),
                subtleHover = Utils.getColorById(R.color.mui_default_secondary_subtleHover)
            ),
        )
    }

    /**
     * Text colors reuse the three-slot ButtonColors type, and each slot falls back on its own.
     */
    val textPalette: ButtonColors = run {
        val themeText = themeModel?.colors?.text

        createTextPalette(
            themeText,
            ButtonColors(
                primary = Utils.getColorById(R.color.mui_default_text_primary),
                disabled = Utils.getColorById(R.color.mui_default_text_disabled),
                secondary = Utils.getColorById(R.color.mui_default_text_secondary)
            )
        )
    }


    /**
     * Divider and border each fall back to their own resource color when the theme omits or
     * garbles them.
     */
    val otherPalette: DividerBorder = run {
        val themeOther = themeModel?.colors?.other
        createOtherPalette(
            themeOther,
            DividerBorder(
                divider = Utils.getColorById(R.color.mui_default_other_divider),
                border = Utils.getColorById(R.color.mui_default_other_border)
            )
        )
    }


    /**
     * Read by the button and icon color state lists further down, so it must be resolved before
     * them.
     */
    val actionPalette: ActionPalette = run {
        val themeAction = themeModel?.colors?.action
        createActionPalette(
            themeAction,
            ActionPalette(
                active = Utils.getColorById(R.color.mui_default_action_active),
                hover = Utils.getColorById(R.color.mui_default_action_hover),
                selected = Utils.getColorById(R.color.mui_default_action_selected),
                disabled = Utils.getColorById(R.color.mui_default_action_disabled),
                disabledBackground = Utils.getColorById(R.color.mui_default_action_disabledBackground),
                focus = Utils.getColorById(R.color.mui_default_action_focus)
            ),
        )
    }


    /**
     * first holds the paper color and second the default background, as createBackgroundPalette
     * maps them.
     */
    val backgroundPalette: IntPair = run {
        val themeBackground = themeModel?.colors?.background
        createBackgroundPalette(
            themeBackground,
            IntPair(
                first = Utils.getColorById(R.color.mui_default_background_paper),
                second = Utils.getColorById(R.color.mui_default_background_default)
            )
        )
    }


    val logoPalette: SubduedColor = run {
        val themeLogo = themeModel?.colors?.logo
        createLogoPalette(
            themeLogo,
            SubduedColor(
                color = Utils.getColorById(R.color.mui_default_logo_subdued)
            )
        )
    }


    /**
     * Depends on primaryPalette, secondaryPalette and actionPalette, which are all initialized
     * above this line.
     */
    val buttonBackgroundColors: ColorStateList? = run {
        val backgroundColorString = themeModel?.components?.Button?.baseStyle?.backgroundColor
        createButtonBackgroundColors(backgroundColorString)
    }


    val buttonColors: ColorStateList? = run {
        createDefaultButtonColors()
    }

    /**
     * These vals have no initializer and are assigned exactly once in the init block below. Both
     * branches set all five, as Kotlin requires.
     */
    val buttonContrastColor: Int
    val buttonMainColor: Int

    val iconColor: Int
    val buttonHoverColor: Int
    val buttonFocusColor: Int


    /**
     * The Button backgroundColor is matched case-insensitively, so "Primary" or "PRIMARY" selects
     * the primary palette. Any other value, including null or a custom color string, selects
     * secondary. Main and contrast both take the palette's main color, hover takes subtle and
     * focus takes subtleContrast.
     */
    init {
        val backgroundColorString = themeModel?.components?.Button?.baseStyle?.backgroundColor
        if (primaryKey.equals(backgroundColorString, ignoreCase = true)) {
            iconColor = primaryPalette.contrastText
            buttonMainColor = primaryPalette.main
            buttonContrastColor = primaryPalette.main
            buttonHoverColor = primaryPalette.subtle
            buttonFocusColor = primaryPalette.subtleContrast
        } else {
            iconColor = secondaryPalette.contrastText
            buttonMainColor = secondaryPalette.main
            buttonContrastColor = secondaryPalette.main
            buttonHoverColor = secondaryPalette.subtle
            buttonFocusColor = secondaryPalette.subtleContrast
        }
    }

    /**
     * Uses the theme radius, or the integer resource when it is absent, and scales it from dp to
     * pixels in scaleRadius.
     */
    val buttonBorderRadius: Int = run {
        val defaultRadius = Utils.getIntegerResource(R.integer.mui_default_button_border_radius)
        val radius = themeModel?.components?.Button?.baseStyle?.borderRadius
        scaleRadius(radius, defaultRadius)
    }

    /**
     * Falls back to the same default resource as buttonBorderRadius when the Box style gives no
     * radius.
     */
    val boxBorderRadius: Int = run {
        val defaultRadius = Utils.getIntegerResource(R.integer.mui_default_button_border_radius)
        val radius = themeModel?.components?.Box?.baseStyle?.borderRadius
        scaleRadius(radius, defaultRadius)
    }

    /**
     * Only presence matters: any non-null boxShadow value, even an empty string, turns the shadow
     * on, and its content is never parsed.
     */
    val boxHasShadow: Boolean = themeModel?.components?.Box?.baseStyle?.boxShadow != null

    /**
     * True for null or for any value other than the exact lowercase keys, because isCustomPalette
     * compares case-sensitively.
     */
    val navIconsCustom: Boolean = run {
        val colorString = themeModel?.components?.NavIcons?.baseStyle?.color
        isCustomPalette(colorString)
    }

    /**
     * Resolves to primary main unless the color is exactly "secondary"; custom and null values
     * also give primary main.
     */
    val navIconColor: Int = run {
        val colorString = themeModel?.components?.NavIcons?.baseStyle?.color
        getNavIconColorFor(colorString)
    }

    /**
     * Reuses the nav-icon lookup, so the background is a palette main color chosen the same way.
     */
    val navigationBackgroundColor: Int = run {
        val navigationBackgroundColorString = themeModel?.components?.Navigation?.baseStyle?.backgroundColor
        getNavIconColorFor(navigationBackgroundColorString)
    }

    /**
     * Pairs with navigationBackgroundColor: the same key selects the matching palette's
     * contrastText, so text and background come from one palette.
     */
    val navigationTextColor: Int = run {
        val navigationBackgroundColorString = themeModel?.components?.Navigation?.baseStyle?.backgroundColor
        getNavigationTextFor(navigationBackgroundColorString)
    }

    /**
     * Falls back to FixedTypefaceProvider when none of the listed families is bundled.
     */
    val bodyFontFamily: TypefaceProvider = run {
        val font = themeModel?.fonts?.body
        createFontFamily(font)
    }

    val headingFontFamily: TypefaceProvider = run {
        val font = themeModel?.fonts?.heading
        createFontFamily(font)
    }

    /**
     * Reads headingFontFamily, so this must stay below that declaration.
     */
    val typography: Typography = run {
        val componentText = themeModel?.components?.Text
        val fontSizes = themeModel?.fontSizes
        createTypography(componentText, fontSizes, headingFontFamily)
    }

    /**
     * The checked state uses the chosen palette's main color, and every other state uses
     * actionPalette.active.
     */
    val iconColors: ColorStateList? = run {
        val iconColorString = themeModel?.components?.Icon?.baseStyle?.color
        createIconColors(iconColorString)
    }


    /**
     * Multiplies dp by density and rounds up. Radius 6 at density 2.625 gives 15.75, which becomes
     * 16 pixels; radius 8 gives exactly 21. A null radius uses defaultRadius instead.
     */
    fun scaleRadius(radius: Int?, defaultRadius: Int): Int {
        val screenDensity = Utils.getScreenDensity()
        return ceil((radius ?: defaultRadius).toDouble() * screenDensity).toInt()
    }

    /**
     * Enabled maps to errorPalette.main, pressed to actionPalette.selected and disabled to
     * actionPalette.disabled. Both palettes must be initialized before buttonColors is declared.
     */
    fun createDefaultButtonColors(): ColorStateList? {
        return createColorStateList(errorPalette.main, actionPalette.selected, actionPalette.disabled)
    }

    /**
     * Case-insensitive match on "primary". Every other value, null included, uses secondary main
     * as the enabled color, together with the shared selected and disabled action colors.
     */
    fun createButtonBackgroundColors(backgroundColorString: String?): ColorStateList? {
        return if (primaryKey.equals(backgroundColorString, ignoreCase = true)) {
            createColorStateList(primaryPalette.main, actionPalette.selected, actionPalette.disabled)
        } else {
            createColorStateList(secondaryPalette.main, actionPalette.selected, actionPalette.disabled)
        }
    }

    /**
     * Same case-insensitive selection as createButtonBackgroundColors. The empty state array
     * matches any state, so it must stay after state_checked to act as the fallback.
     */
    fun createIconColors(colorString: String?): ColorStateList? {
        return if (primaryKey.equals(colorString, ignoreCase = true)) {
            ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf()
                ), intArrayOf(
                    primaryPalette.main,
                    actionPalette.active
                )
            )
        } else {
            ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf()
                ), intArrayOf(
                    secondaryPalette.main,
                    actionPalette.active
                )
            )
        }
    }

    /**
     * States and colors are parallel arrays: the color at each index belongs to the state set at
     * the same index, so both lists must keep the same length and order. The negated state_enabled
     * id matches views that are disabled.
     */
    fun createColorStateList(enabled: Int, selected: Int, disabled: Int): ColorStateList {
        val states: Array<IntArray> = arrayOf(
            intArrayOf(android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(-android.R.attr.state_enabled)
        )
        val colors: IntArray = intArrayOf(
            enabled,
            selected,
            disabled
        )
        return ColorStateList(states, colors)
    }

    /**
     * Case-sensitive: "Primary" and null both count as custom.
     */
    fun isCustomPalette(palette: String?): Boolean = palette != primaryKey && palette != secondaryKey

    /**
     * A when on a String compares with equals, so only exact lowercase keys match. The else branch
     * also returns primary main.
     */
    fun getNavIconColorFor(palette: String?): Int {
        return when (palette) {
            primaryKey -> primaryPalette.main
            secondaryKey -> secondaryPalette.main
            else -> primaryPalette.main
        }
    }

    /**
     * Mirrors getNavIconColorFor but returns contrastText. The two must change together so the
     * navigation text and background stay paired.
     */
    fun getNavigationTextFor(palette: String?): Int {
        return when (palette) {
            primaryKey -> primaryPalette.contrastText
            secondaryKey -> secondaryPalette.contrastText
            else -> primaryPalette.contrastText
        }
    }

    // Uses the first family in the comma-separated list that has a bundled font file.
    fun createFontFamily(input: String?): TypefaceProvider {
        // Splits on commas and trims: for "\"Inter\", sans-serif" the candidates are "\"Inter\""
        // and "sans-serif". Null input gives an empty list.
        val strings = input?.split(",")?.map { it.trim() } ?: emptyList()
        // Quotes are stripped from each candidate before lookup, so "\"Inter\"" becomes "Inter"
        // and resolves to fonts/inter.ttf. The first non-null provider wins, and later names are
        // not tried.
        return strings.firstNotNullOfOrNull { string -> createFontFamilyByName(string.replace("\"", "")) } ?: FixedTypefaceProvider()
    }

    /**
     * Matching uses the lowercased name, so "Open Sans" and "OPEN SANS" hit the same entry. Null
     * or unknown names return null, which lets createFontFamily move on to the next candidate.
     * Several names share one font file.
     */
    fun createFontFamilyByName(fontName: String?): TypefaceProvider? {
        val fontName = fontName?.lowercase() ?: return null
        return when (fontName) {
            "arial black" -> FileTypefaceProvider("fonts/opensans.ttf")
            "source san 3" -> FileTypefaceProvider("fonts/sourcesans3-it.ttf")
            "gelasio" -> FileTypefaceProvider("fonts/gelasio.ttf")

            "arimo" -> FileTypefaceProvider("fonts/arimo.ttf")
            "source code pro" -> FileTypefaceProvider("fonts/sourcecode_pro.ttf")
            "inter" -> FileTypefaceProvider("fonts/inter.ttf")

            "source serif 4" -> FileTypefaceProvider("fonts/source_serif4.ttf")
            "rockwell extra bold" -> FileTypefaceProvider("fonts/rokkit.ttf")
            "noto sans" -> FileTypefaceProvider("fonts/noto_sans.ttf")
            "futura" -> FileTypefaceProvider("fonts/jost.ttf")
            "eb garamond" -> FileTypefaceProvider("fonts/ebgaramond.ttf")
            "archivo narrow" -> FileTypefaceProvider("fonts/archivo_narrow.ttf")
            "merriweather sans" -> FileTypefaceProvider("fonts/merriweather_sans.ttf")

            "rokkitt" -> FileTypefaceProvider("fonts/rokkit.ttf")
            "libre franklinjost" -> FileTypefaceProvider("fonts/libre_franklin.ttf")
            "nunito" -> FileTypefaceProvider("fonts/nunito.ttf")
            "open sans" -> FileTypefaceProvider("fonts/opensans.ttf")
            else -> null
        }
    }

    fun createTypography(
        components: MUIBrandingResponseModel.ColorSchemes.Theme.Components.TextComponent?,
        fontSizes: Map<String, Int?>?,
        headingTypeFaces: TypefaceProvider
    ): Typography {
        val variants = components?.variants

        // The variant's fontSize is a key into fontSizes, not a size: with key "xl" and fontSizes
        // {"xl": 36} the result is 36f. A null key, a missing key or a null mapped value uses
        // defaultValue instead. The parameter named String shadows the type name inside this
        // function.
        fun sp(String: String?, defaultValue: Int): Float = (fontSizes?.get(String) ?: defaultValue).toFloat()

        // Each heading uses weight 700 unless its variant sets fontWeight. Default sizes rise from
        // 14 for h6 to 30 for h1.
        val h6 = TypefaceStyle(headingTypeFaces.getTypeface(variants?.h6?.fontWeight ?: 700), sp(variants?.h6?.fontSize, defaultValue = 14))
        val h5 = TypefaceStyle(headingTypeFaces.getTypeface(variants?.h5?.fontWeight ?: 700), sp(variants?.h5?.fontSize, defaultValue = 16))
        val h4 = TypefaceStyle(headingTypeFaces.getTypeface(variants?.h4?.fontWeight ?: 700), sp(variants?.h4?.fontSize, defaultValue = 18))
        val h3 = TypefaceStyle(headingTypeFaces.getTypeface(variants?.h3?.fontWeight ?: 700), sp(variants?.h3?.fontSize, defaultValue = 20))
        val h2 = TypefaceStyle(headingTypeFaces.getTypeface(variants?.h2?.fontWeight ?: 700), sp(variants?.h2?.fontSize, defaultValue = 24))
        val h1 = TypefaceStyle(headingTypeFaces.getTypeface(variants?.h1?.fontWeight ?: 700), sp(variants?.h1?.fontSize, defaultValue = 30))
        // body1Large and body1Small read the same body1 key, so one theme value sets both. They
        // differ only when that value is absent: 16 versus 14.
        val body1Large = FontSize(sp(variants?.body1?.fontSize, defaultValue = 16))
        val body1Small = FontSize(sp(variants?.body1?.fontSize, defaultValue = 14))
        val caption = FontSize(sp(variants?.caption?.fontSize, defaultValue = 14))
        return Typography(h1, h2, h3, h4, h5, h6, body1Large, body1Small, caption)
    }

    /**
     * Like the other create helpers, each output field is parseColor of the theme string, with the
     * matching default field as the fallback.
     */
    fun createLogoPalette(colorSet: MUIBrandingResponseModel.ColorSchemes.Theme.Palette.LogoColorSet?, defaultColorSet: SubduedColor): SubduedColor {
        return SubduedColor(
            color = parseColor(colorSet?.subdued, defaultColorSet.color),
        )
    }

    fun createTextPalette(textColors: MUIBrandingResponseModel.ColorSchemes.Theme.Palette.TextColorSet?, defaultFontPalette: ButtonColors): ButtonColors {
        return ButtonColors(
            primary = parseColor(textColors?.primary, defaultFontPalette.primary),
            disabled = parseColor(textColors?.disabled, defaultFontPalette.disabled),
            secondary = parseColor(textColors?.secondary, defaultFontPalette.secondary),
        )
    }

    fun createActionPalette(actionColors: MUIBrandingResponseModel.ColorSchemes.Theme.Palette.ActionColorSet?, defaultActionPalette: ActionPalette): ActionPalette {
        return ActionPalette(
            active = parseColor(actionColors?.active, defaultActionPalette.active),
            hover = parseColor(actionColors?.hover, defaultActionPalette.hover),
            selected = parseColor(actionColors?.selected, defaultActionPalette.selected),
            disabled = parseColor(actionColors?.disabled, defaultActionPalette.disabled),
            disabledBackground = parseColor(actionColors?.disabledBackground, defaultActionPalette.disabledBackground),
            focus = parseColor(actionColors?.focus, defaultActionPalette.focus),
        )
    }

    fun createOtherPalette(otherColors: MUIBrandingResponseModel.ColorSchemes.Theme.Palette.OtherColorSet?, defaultOtherPalette: DividerBorder): DividerBorder {
        return DividerBorder(
            divider = parseColor(otherColors?.divider, defaultOtherPalette.divider),
            border = parseColor(otherColors?.border, defaultOtherPalette.border),
        )
    }

    /**
     * paper goes to first and default goes to second.
     */
    fun createBackgroundPalette(colorSet: MUIBrandingResponseModel.ColorSchemes.Theme.Palette.BackgroundColorSet?, defaultColorSet: IntPair): IntPair {
        return IntPair(
            first = parseColor(colorSet?.paper, defaultColorSet.first),
            second = parseColor(colorSet?.default, defaultColorSet.second),
        )
    }

    /**
     * Every field falls back independently, so one palette can mix theme and resource colors.
     */
    fun createPalette(colorSet: MUIBrandingResponseModel.ColorSchemes.Theme.Palette.ColorSet?, defaultColorSet: PaletteColors): PaletteColors {
        return PaletteColors(
            main = parseColor(colorSet?.main, defaultColorSet.main),
            dark = parseColor(colorSet?.dark, defaultColorSet.dark),
            contrastText = parseColor(colorSet?.contrastText, defaultColorSet.contrastText),
            light = parseColor(colorSet?.light, defaultColorSet.light),
            subtle = parseColor(colorSet?.subtle, defaultColorSet.subtle),
            subtleContrast = parseColor(colorSet?.subtleContrast, defaultColorSet.subtleContrast),

            subtleHovered = parseColor(colorSet?.subtleHovered, defaultColorSet.subtleHovered),
            subtleHover = parseColor(colorSet?.subtleHover, defaultColorSet.subtleHover),
        )
    }

    /**
     * Only strings starting with "#" or "rgba" are parsed. Names like "red", "rgb(...)" or
     * uppercase "RGBA(...)" return defaultColor, and null or empty strings return it at the first
     * check.
     */
    fun parseColor(colorString: String?, defaultColor: Int): Int {
        if (TextUtils.isEmpty(colorString))
            return defaultColor
        if (colorString?.startsWith("#") == true) {
            return try {
                // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
                // IllegalArgumentException otherwise. That exception is caught, so a malformed hex
                // such as "#12" falls back to the default.
                Color.parseColor(colorString)
            } catch (e: IllegalArgumentException) {
                defaultColor
            }
        } else if (colorString?.startsWith("rgba") == true) {
            return parseRgba(colorString, defaultColor)
        }
        return defaultColor
    }

    fun parseRgba(colorString: String, defaultColor: Int): Int {
        // Removes all whitespace first, so "rgba(255, 0, 0, 0.5)" becomes "rgba(255,0,0,0.5)".
        val withOutSpaces = colorString.replace("\\s".toRegex(), "")
        if (withOutSpaces.startsWith("rgba(") && withOutSpaces.endsWith(")")) {
            // Cuts off the five-character "rgba(" prefix and the closing parenthesis, leaving
            // "255,0,0,0.5".
            val content = withOutSpaces.substring(5, withOutSpaces.length - 1)
            // dropLastWhile removes trailing empty pieces, so "1,2,3,0.5," still yields four
            // parts; any other count returns defaultColor.
            val parts = content.split(",").dropLastWhile { it.isEmpty() }
            if (parts.size == 4) {
                try {
                    // The color channels must be integers: "12.5" throws NumberFormatException and
                    // returns defaultColor, while alpha accepts a decimal.
                    val rDecimal = parts[0].toInt()
                    val gDecimal = parts[1].toInt()
                    val bDecimal = parts[2].toInt()
                    val aDecimal = parts[3].toFloat()
                    // A channel outside 0..255 or an alpha outside 0..1 skips the return and
                    // reaches defaultColor at the end.
                    if (rDecimal in 0..255 && gDecimal in 0..255 && bDecimal in 0..255 && aDecimal in 0f..1f) {
                        // Alpha is truncated, not rounded: 0.5 gives 127, so "rgba(255,0,0,0.5)"
                        // becomes argb(127, 255, 0, 0), and 1 gives 255.
                        val alpha = (aDecimal * 255).toInt()
                        return Color.argb(alpha, rDecimal, gDecimal, bDecimal)
                    }
                } catch (e: NumberFormatException) {
                    // Any non-numeric part ends parsing at once with defaultColor.
                    return defaultColor
                }
            }
        }
        return defaultColor
    }
}
