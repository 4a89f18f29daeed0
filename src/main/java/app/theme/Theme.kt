/*
 * Groups optional colors, typography and shapes, each untyped and null by default.
 */
package app.theme

data class Theme(
    val colors: Any? = null,
    val typography: Any? = null,
    val shapes: Any? = null
) {
    override fun toString(): String = "GreenlightSDKTheme(colors=$colors, typography=$typography, shapes=$shapes)"
}
