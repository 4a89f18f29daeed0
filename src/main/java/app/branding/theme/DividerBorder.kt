/*
 * Groups a divider value and a border value as plain ints.
 */
package app.branding.theme

class DividerBorder constructor(
    val divider: Int,
    val border: Int
)
