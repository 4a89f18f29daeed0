/*
 * Holds a required light color value and an optional dark one, null by default.
 */
package app.theme

data class ColorPair(val light: ColorValue, val dark: ColorValue? = null) {
    override fun toString(): String = "GreenlightSDKColors(light=$light, dark=$dark)"
}
