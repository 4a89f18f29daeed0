package app.branding.theme

/**
 * One palette of the branding theme: its main colour, darker and lighter shades, the text colour
 * that reads on it, and the subtle (tinted background) variants.
 */
class PaletteColors(
    val main: Int,
    val dark: Int,
    val contrastText: Int,
    val light: Int,
    val subtle: Int,
    val subtleContrast: Int,
    val subtleHovered: Int,
    val subtleHover: Int
)
