/*
 * Light branding theme, resolved once and read by the adapter's view holders.
 */
package app.transfer.item

import app.branding.theme.BrandingTheme
import com.banking.bankinglibrary.branding.MUIBrandingManager

val theme: BrandingTheme = MUIBrandingManager.getTheme(MUIBrandingManager.PreferredTheme.LIGHT)
