package com.banking.bankinglibrary.branding;

import android.graphics.Color;

import com.banking.bankinglibrary.model.JSON.userConfiguration.BrandingConfiguration;
import com.banking.bankinglibrary.utils.ColorConfig;
import com.banking.bankinglibrary.utils.AppPreferences;

/**
 * Initializes the colors used throughout the application from the user's
 * BrandingConfiguration object. Provides a shared static color for buttons,
 * action bars, etc... throughout the application.
 */
public class BrandingManager {

    // Singleton instance.
    public static BrandingManager instance;

    /**
     * Gets an instance of the singleton.
     *
     * @return The instance.
     */
    public static BrandingManager getInstance() {
        // Created lazily on first call.
        if (instance == null) {
            instance = new BrandingManager();
        }
        return instance;
    }

    // The branding configuration for this user.
    public BrandingConfiguration brandingConfiguration;

    /**
     * Defines which elements in the UI can use a branding color.
     */
    public enum UIElement {
        ACTION_BAR, DIALOG_HEADER, BUTTON, SECTION_HEADER, LOGIN_MENU, LOGIN_MENU_BORDER;

        public static UIElement[] getAll() {
            // Returns a new array on every call, in declaration order.
            return new UIElement[]{ACTION_BAR, DIALOG_HEADER, BUTTON,
                    SECTION_HEADER, LOGIN_MENU, LOGIN_MENU_BORDER};
        }
    }

    public static String primaryColorKey = "primary_color";
    public static String primaryTextColorKey = "primary_text_color";
    public static String secondaryColorKey = "secondary_color";
    public static String secondaryTextColorKey = "secondary_text_color";

    public static String actionBarColorKey = "action_bar_color";
    public static String actionBarTextColorKey = "action_bar_text_color";
    public static String buttonColorKey = "button_color";
    public static String buttonTextColorKey = "button_text_color";
    public static String loginMenuItemColorKey = "login_menu_item_color";
    public static String loginMenuItemBorderColorKey = "login_menu_item_border_color";
    public static String sectionHeaderColorKey = "section_header_color";
    public static String dialogHeaderColorKey = "dialog_header_color";
    public static String headerColorKey = "header_color";
    public static String headerTextColorKey = "header_text_color";

    /**
     * Get the color for a given UI Element.
     *
     * @param element The element to be styled.
     * @return The color.
     */
    public final int getElementColor(UIElement element) {
        // Requires brandingConfiguration to be set, and each color a case reads to be non-null, or
        // a NullPointerException is thrown.
        int color;
        switch (element) {
            case ACTION_BAR:
                color = this.brandingConfiguration.getHeaderColor().getColor();
                break;
            case BUTTON:
                color = this.brandingConfiguration.isButtonIsSecondaryColor() ?
                        this.brandingConfiguration.getSecondaryColor().getColor() : this.brandingConfiguration.getPrimaryColor().getColor();
                break;
            case SECTION_HEADER:
                color = this.brandingConfiguration.isSectionHeaderIsSecondaryColor() ?
                        this.brandingConfiguration.getSecondaryColor().getColor() : this.brandingConfiguration.getPrimaryColor().getColor();
                // sectionHeaderAlpha is read at call time, so changing the static alters later
                // results.
                color = ColorConfig.lighten(color, sectionHeaderAlpha);
                break;
            case DIALOG_HEADER:
                color = this.brandingConfiguration.getHeaderColor().getColor();
                color = ColorConfig.lighten(color, .25f);
                color = ColorConfig.lighten(color, .5f);
                break;
            case LOGIN_MENU:
                color = this.brandingConfiguration.getPrimaryColor().getColor();
                color = ColorConfig.lighten(color, 0.85f);
                break;
            case LOGIN_MENU_BORDER:
                color = this.brandingConfiguration.getPrimaryColor().getColor();
                color = ColorConfig.lighten(color, 0.6f);
                break;
            default:
                color = this.brandingConfiguration.getPrimaryColor().getColor();
                break;
        }
        return color;
    }

    /**
     * Mutable default of 0.85, used only for the SECTION_HEADER color.
     */
    public static float sectionHeaderAlpha = 0.85f;

    /**
     * Gets the text color for a given item.
     *
     * @param element The item to style.
     * @return The color for the text.
     */
    public final int getElementTextColor(UIElement element) {
        // Only BUTTON and ACTION_BAR have branded text colors; every other element gets black.
        int textColor = Color.BLACK;
        switch (element) {
            case BUTTON:
                textColor = this.brandingConfiguration.isButtonIsSecondaryColor()
                        ? this.brandingConfiguration.getSecondaryTextColor().getColor() : this.brandingConfiguration.getPrimaryTextColor().getColor();
                break;
            case ACTION_BAR:
                textColor = this.brandingConfiguration.getHeaderTextColor().getColor();
                break;
        }
        return textColor;
    }

    /**
     * Parses the branding configuration and sets the colors for each element.
     * Saves the colors to AppPreferences for a quick lookup.
     */
    public final void applyColors() {

        // Header colors are also read below, so they must be non-null too, not just the four
        // checked in setConfiguration.
        AppPreferences.putInt(primaryColorKey, this.brandingConfiguration.getPrimaryColor().getColor());
        AppPreferences.putInt(primaryTextColorKey, this.brandingConfiguration.getPrimaryTextColor().getColor());

        AppPreferences.putInt(secondaryColorKey, this.brandingConfiguration.getSecondaryColor().getColor());
        AppPreferences.putInt(secondaryTextColorKey, this.brandingConfiguration.getSecondaryTextColor().getColor());

        AppPreferences.putInt(headerColorKey, this.brandingConfiguration.getHeaderColor().getColor());
        AppPreferences.putInt(headerTextColorKey, this.brandingConfiguration.getHeaderTextColor().getColor());

        // Element values come from getElementColor, so they store the lightened colors, not the
        // raw configuration values.
        AppPreferences.putInt(actionBarColorKey, getElementColor(UIElement.ACTION_BAR));
        AppPreferences.putInt(actionBarTextColorKey, getElementTextColor(UIElement.ACTION_BAR));

        AppPreferences.putInt(buttonColorKey, getElementColor(UIElement.BUTTON));
        AppPreferences.putInt(buttonTextColorKey, getElementTextColor(UIElement.BUTTON));

        AppPreferences.putInt(dialogHeaderColorKey, getElementColor(UIElement.DIALOG_HEADER));
        AppPreferences.putInt(sectionHeaderColorKey, getElementColor(UIElement.SECTION_HEADER));
        AppPreferences.putInt(loginMenuItemColorKey, getElementColor(UIElement.LOGIN_MENU));
        AppPreferences.putInt(loginMenuItemBorderColorKey, getElementColor(UIElement.LOGIN_MENU_BORDER));
    }

    /**
     * Sets the branding configuration.
     *
     * @param configuration The branding configuration to be set.
     */
    public void setConfiguration(BrandingConfiguration configuration) {
        // Kept even when the check below fails, so later getElementColor calls still read this
        // configuration.
        this.brandingConfiguration = configuration;
        // Colors are saved only when all four primary and secondary colors exist; otherwise
        // nothing is written and earlier stored values remain.
        if (this.brandingConfiguration.getPrimaryColor() == null || this.brandingConfiguration.getPrimaryTextColor() == null
                || this.brandingConfiguration.getSecondaryColor() == null || this.brandingConfiguration.getSecondaryTextColor() == null) {
            // One of the colors was null, we can't apply the branding, we can only use the color defaults.
        } else {
            applyColors();
        }
    }
}
