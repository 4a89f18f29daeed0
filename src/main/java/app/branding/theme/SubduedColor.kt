/*
 * Wraps one int color value in its own named type.
 */
package app.branding.theme

class SubduedColor constructor(val color: Int)
