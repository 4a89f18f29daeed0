/*
 * Exposes a package-level light BrandingTheme, taken from the branding manager when top-level
 * values initialize.
 */
package adapters

import app.branding.theme.BrandingTheme
import com.banking.bankinglibrary.branding.MUIBrandingManager

val theme: BrandingTheme = MUIBrandingManager.getTheme(MUIBrandingManager.PreferredTheme.LIGHT)
