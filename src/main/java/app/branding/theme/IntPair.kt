/*
 * Holds two ints, first and second, with no further behavior.
 */
package app.branding.theme

class IntPair (
    val first: Int,
    val second: Int
    )
