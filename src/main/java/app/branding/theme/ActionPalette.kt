package app.branding.theme

/**
 * The branding theme's colours for controls in each state.
 */
class ActionPalette(
    val active: Int,
    val hover: Int,
    val selected: Int,
    val disabled: Int,
    val disabledBackground: Int,
    val focus: Int
)
