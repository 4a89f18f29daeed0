/*
 * Holds one optional value per color role. Every role is typed Any? and is null unless set, so
 * callers may pass any object with no type check. Because it implements ColorValue, an instance
 * can serve as the light or dark entry of a ColorPair. As a data class, its equality, hashing and
 * copy cover all properties.
 */
package app.theme

/**
 * Every parameter has a default, so ComposeColors() has all roles null. copy(primary = x) replaces
 * one role and keeps the rest as they were.
 */
data class ComposeColors(
    val primary: Any? = null,
    val primaryVariant: Any? = null,
    val secondary: Any? = null,
    val tertiary: Any? = null,
    val screenSurface: Any? = null,
    val primarySurface: Any? = null,
    val secondarySurface: Any? = null,
    val negativeSurface: Any? = null,
    val warningSurface: Any? = null,
    val positiveSurface: Any? = null,
    val accentSurface: Any? = null,
    val onPrimary: Any? = null,
    val onPrimaryVariant: Any? = null,
    val onSecondary: Any? = null,
    val onTertiary: Any? = null,
    val onScreenSurface: Any? = null,
    val onScreenSurfaceSubdued: Any? = null,
    val onPrimarySurface: Any? = null,
    val onPrimarySurfaceSubdued: Any? = null,
    val onSecondarySurface: Any? = null,
    val onSecondarySurfaceSubdued: Any? = null,
    val onNegativeAsset: Any? = null,
    val onWarningAsset: Any? = null,
    val onPositiveAsset: Any? = null,
    val onAccentAsset: Any? = null,
    val onSupplementarySurface: Any? = null,
    val onSupplementarySurfaceSubdued: Any? = null,
    val line: Any? = null,
    val shadow: Any? = null
) : ColorValue {
    /**
     * Replaces the generated text with a fixed label that differs from the class name. It then
     * lists every property in declaration order, and an unset role prints as null.
     */
    override fun toString(): String =
        "GreenlightSDKComposeColors(primary=$primary, primaryVariant=$primaryVariant, secondary=$secondary, " +
            "tertiary=$tertiary, screenSurface=$screenSurface, primarySurface=$primarySurface, " +
            "secondarySurface=$secondarySurface, negativeSurface=$negativeSurface, warningSurface=$warningSurface, " +
            "positiveSurface=$positiveSurface, accentSurface=$accentSurface, onPrimary=$onPrimary, " +
            "onPrimaryVariant=$onPrimaryVariant, onSecondary=$onSecondary, onTertiary=$onTertiary, " +
            "onScreenSurface=$onScreenSurface, onScreenSurfaceSubdued=$onScreenSurfaceSubdued, " +
            "onPrimarySurface=$onPrimarySurface, onPrimarySurfaceSubdued=$onPrimarySurfaceSubdued, " +
            "onSecondarySurface=$onSecondarySurface, onSecondarySurfaceSubdued=$onSecondarySurfaceSubdued, " +
            "onNegativeAsset=$onNegativeAsset, onWarningAsset=$onWarningAsset, onPositiveAsset=$onPositiveAsset, " +
            "onAccentAsset=$onAccentAsset, onSupplementarySurface=$onSupplementarySurface, " +
            "onSupplementarySurfaceSubdued=$onSupplementarySurfaceSubdued, line=$line, shadow=$shadow)"
}
