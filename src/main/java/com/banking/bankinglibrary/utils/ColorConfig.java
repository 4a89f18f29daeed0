/*
 * Builds theme-dependent colours and drawables for buttons, text, tabs and outlines from
 * ThemeColors, resource colours and the gradient-theme string, plus small colour arithmetic
 * helpers. Each ColorStateList lists its state sets in priority order, because Android picks the
 * first set the view's state matches. For that reason the empty default set must stay last.
 * Pressed shades come from ColorUtils.darkenColor with 32.
 */
package com.banking.bankinglibrary.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;

import com.banking.bankinglibrary.R;

import app.branding.theme.ThemeColors;

public final class ColorConfig {

    public static Drawable getUpIndicator(int color) {
        Drawable drawable = Utils.getDrawableById(R.drawable.up_indicator_icon);
        // SRC_ATOP paints the colour over the icon's opaque pixels only, keeping its shape and
        // transparency.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    public static ColorStateList getBottomTabColors() {
        // The checked tab uses the ThemeResolver highlight colour when auto-enroll is enabled and
        // the theme's primary colour otherwise; unchecked tabs use the inactive resource colour.
        if (Utils.isAutoEnrollEnabled()) {
            return new ColorStateList(new int[][]{{android.R.attr.state_checked}, new int[0]},
                    new int[]{ThemeResolver.INSTANCE.getHighlightColor(),
                            Utils.getColor(R.color.navigation_bottom_tab_inactive_state)});
        }
        return new ColorStateList(new int[][]{{android.R.attr.state_checked}, new int[0]},
                new int[]{ThemeColors.getPrimaryColor(), Utils.getColor(R.color.navigation_bottom_tab_inactive_state)});
    }

    public static StateListDrawable getOutlineSelector() {
        // One white (-1) rectangle with a 2 dp stroke is shared as a layer by all three state
        // drawables.
        ShapeDrawable border = new ShapeDrawable();
        border.setShape(new RectShape());
        border.getPaint().setColor(-1);
        border.getPaint().setStrokeWidth(PlatformUtils.dpToPx(Utils.getAppContext(), 2));
        border.getPaint().setStyle(Paint.Style.STROKE);
        ShapeDrawable transparent = new ShapeDrawable();
        transparent.getPaint().setColor(0);
        ShapeDrawable fill = new ShapeDrawable();
        fill.getPaint().setColor(ThemeColors.getPrimaryColor());
        LayerDrawable disabledLayers = new LayerDrawable(new Drawable[]{fill, border, transparent});
        // When the secondary colour is opaque white (-1), the pressed fill falls back to light
        // grey; otherwise it is the primary colour darkened by 32.
        int pressedColor = ThemeColors.getSecondaryColor() == -1
                ? Utils.getColor(R.color.light_grey)
                : ColorUtils.darkenColor(ThemeColors.getPrimaryColor(), 32);
        ShapeDrawable pressedFill = new ShapeDrawable();
        pressedFill.getPaint().setColor(pressedColor);
        LayerDrawable pressedLayers = new LayerDrawable(new Drawable[]{pressedFill, border});
        LayerDrawable defaultLayers = new LayerDrawable(new Drawable[]{border, transparent});
        StateListDrawable selector = new StateListDrawable();
        // The negated attributes match only a view that is unfocused, unselected and disabled at
        // once, which gets the primary fill under the border. Pressed is checked next, and every
        // other state shows the border alone.
        selector.addState(new int[]{-android.R.attr.state_focused, -android.R.attr.state_selected,
                -android.R.attr.state_enabled}, disabledLayers);
        selector.addState(new int[]{android.R.attr.state_pressed}, pressedLayers);
        selector.addState(new int[0], defaultLayers);
        return selector;
    }

    // Linear interpolation from start to end by fraction
    public static float lerp(float start, float end, float fraction) {
        // Example: lerp(100, 255, 0.5) = 177.5; fractions outside 0..1 extrapolate past the ends.
        return start + (end - start) * fraction;
    }

    public static int applyAlpha(int alpha, int color) {
        // The given alpha replaces the colour's own alpha and should lie in 0..255.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static ColorStateList getTextColors(int color) {
        // Focused wins over pressed because it is listed first, and disabled shows the resource
        // grey for disabled text.
        return new ColorStateList(new int[][]{{android.R.attr.state_focused}, {android.R.attr.state_pressed},
                {-android.R.attr.state_enabled}, new int[0]},
                new int[]{color, ColorUtils.darkenColor(color, 32), Utils.getColor(R.color.disabled_btn_text), color});
    }

    /** The theme's primary colour for a button's text, ripple and stroke, in its states. */
    public static ColorStateList getThemeButtonColors() {
        return getTextColors(ThemeColors.getPrimaryColor());
    }

    public static String getGradientTheme(Context context) {
        return context.getResources().getString(R.string.gradient_theme);
    }

    public static boolean isGradientTheme(Context context) {
        // Substring match on the resource string, so any value containing LIGHT or DARK counts and
        // NONE does not.
        String theme = getGradientTheme(context);
        return theme.contains(ColorTheme.LIGHT.theme) || theme.contains(ColorTheme.DARK.theme);
    }

    // Perceived brightness check using the standard luma weights
    public static boolean isLightColor(int color) {
        // Example: pure red gives 255 × 0.299 ≈ 76, which is below 128, so it is dark; white gives
        // 255, so it is light. Exactly 128 counts as light, and alpha is ignored.
        return !((float) Color.red(color) * 0.299 + (float) Color.green(color) * 0.587
                + (float) Color.blue(color) * 0.114 < 128.0);
    }

    // Moves each channel toward white by the given fraction, keeping alpha
    public static int lighten(int color, float fraction) {
        float red = Color.red(color);
        float green = Color.green(color);
        float blue = Color.blue(color);
        // Example: red 100 with fraction 0.5 gives 177.5, truncated to 177. Results are not
        // clamped, so fraction must stay in 0..1 to keep each channel in 0..255.
        int newRed = (int) lerp(red, 255.0F, fraction);
        int newGreen = (int) lerp(green, 255.0F, fraction);
        int newBlue = (int) lerp(blue, 255.0F, fraction);
        return Color.argb(Color.alpha(color), newRed, newGreen, newBlue);
    }

    public static ColorStateList getSecondaryColors() {
        // A secondary colour of opaque white (-1) uses lightest grey when pressed. There is no
        // disabled entry, so a disabled view falls to the default secondary colour.
        int pressedColor = ThemeColors.getSecondaryColor() == -1
                ? Utils.getColor(R.color.lightest_grey)
                : ColorUtils.darkenColor(ThemeColors.getSecondaryColor(), 32);
        return new ColorStateList(new int[][]{{android.R.attr.state_focused}, {android.R.attr.state_pressed},
                new int[0]}, new int[]{ThemeColors.getSecondaryColor(), pressedColor, ThemeColors.getSecondaryColor()});
    }

    public static ColorStateList getPrimaryButtonColors() {
        // Focused and default show the button colour, pressed a darkened one, and disabled the
        // tertiary background.
        return new ColorStateList(new int[][]{{android.R.attr.state_focused}, {android.R.attr.state_pressed},
                {-android.R.attr.state_enabled}, new int[0]},
                new int[]{ThemeColors.getButtonColor(), ColorUtils.darkenColor(ThemeColors.getButtonColor(), 32),
                        Utils.getColor(R.color.tertiary_button_background), ThemeColors.getButtonColor()});
    }

    /** Button tint for the given colour: darker when focused or pressed, tertiary grey when disabled. */
    public static ColorStateList createButtonColorStates(int color) {
        return new ColorStateList(new int[][]{{android.R.attr.state_focused}, {android.R.attr.state_pressed},
                {-android.R.attr.state_enabled}, new int[0]},
                new int[]{ColorUtils.darkenColor(color, 32), ColorUtils.darkenColor(color, 32),
                        Utils.getColor(R.color.tertiary_button_background), color});
    }

    public static ColorStateList getSecondaryButtonColors() {
        int[][] states = {{android.R.attr.state_focused}, {android.R.attr.state_pressed},
                {-android.R.attr.state_enabled}, new int[0]};
        int[] colors = new int[4];
        // Same state order as the primary buttons but built from the secondary background
        // resource; disabled uses the tertiary background.
        int secondaryButtonBackground = R.color.secondary_button_background;
        colors[0] = Utils.getColor(secondaryButtonBackground);
        colors[1] = ColorUtils.darkenColor(Utils.getColor(secondaryButtonBackground), 32);
        colors[2] = Utils.getColor(R.color.tertiary_button_background);
        colors[3] = Utils.getColor(secondaryButtonBackground);
        return new ColorStateList(states, colors);
    }

    public static ColorStateList getTertiaryButtonColors() {
        int[][] states = {{android.R.attr.state_focused}, {android.R.attr.state_pressed},
                {-android.R.attr.state_enabled}, new int[0]};
        int[] colors = new int[4];
        // Disabled uses lightest grey here, since the tertiary background is already the normal
        // colour.
        int tertiaryButtonBackground = R.color.tertiary_button_background;
        colors[0] = Utils.getColor(tertiaryButtonBackground);
        colors[1] = ColorUtils.darkenColor(Utils.getColor(tertiaryButtonBackground), 32);
        colors[2] = Utils.getColor(R.color.lightest_grey);
        colors[3] = Utils.getColor(tertiaryButtonBackground);
        return new ColorStateList(states, colors);
    }

    public enum ColorTheme {
        LIGHT("LIGHT"),
        DARK("DARK"),
        NONE("NONE");


        /**
         * Token that isGradientTheme looks for in the gradient-theme string.
         */
        public final String theme;

        ColorTheme(String str) {
            this.theme = str;
        }

        public static ColorTheme[] allValues() {
            return new ColorTheme[]{LIGHT, DARK, NONE};
        }
    }

}
