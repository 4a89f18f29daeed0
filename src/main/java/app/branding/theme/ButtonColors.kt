/*
 * Holds three color ints for buttons: primary, disabled and secondary.
 */
package app.branding.theme

class ButtonColors(
    val primary: Int,
    val disabled: Int,
    val secondary: Int
)
