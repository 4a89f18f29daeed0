/*
 * Exposes the ThemeColors primary color value through an instance method.
 */
package unnamed

import app.branding.theme.ThemeColors

class ResourceIds {
    fun getResourceId(): Int = ThemeColors.primaryColor()
}
