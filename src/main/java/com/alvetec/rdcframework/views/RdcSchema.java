/*
 * Keeps one process-wide set of look settings that screens read from the shared instance: host
 * colours, typefaces, flags, a logo and a theme id. Colour getters either resolve a role through
 * color(), where a host resource id beats a host colour value and both beat a built-in rdc
 * resource, or read an rdc resource directly and ignore host settings. styleButton remembers each
 * button it styles so refresh can style them again once settings change. Getters resolve on every
 * call, but views already coloured keep their colours until something restyles them.
 */
package com.alvetec.rdcframework.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;

import androidx.core.content.ContextCompat;

import com.alvetec.rdcframework.R;

import com.google.android.material.button.MaterialButton;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import account.ButtonStyler;

/**
 * The framework's look: colours, typeface, sizes and formats its screens read. Colours come from
 * the rdc colour resources.
 */
public class RdcSchema {

    /**
     * Created eagerly; getInstance() and instance() return this same object, so settings made
     * through either are seen by every caller in the process.
     */
    public static final RdcSchema instance = new RdcSchema();

    public static RdcSchema getInstance() {
        return instance;
    }

    public static RdcSchema instance() {
        return instance;
    }

    /**
     * No code here assigns it again, so both currency formatters use US conventions, e.g. 1234.5
     * formats as $1,234.50.
     */
    private Locale locale = Locale.US;
    private int themeRes;
    private boolean showDivider = true;
    private Typeface typeface;
    private Boolean lightStatusBar;
    private boolean tintToolbarIcons = true;
    private boolean showAnimations = true;
    private boolean showColorThumbs = true;
    private boolean showButtonImages = true;
    private Bitmap imageLogo;
    private Integer imageRegulatoryResourceId;
    private String name;
    /**
     * When set, styleButton passes every button to it and applies none of its own colours.
     */
    private ButtonStyler buttonStyler;
    /**
     * Null until set; the camera-screen typeface getters use the body typeface for any of these
     * still null.
     */
    private Typeface fontCaption;
    private Typeface fontSectionHeader;
    private Typeface fontButton;
    // the host's colours by role: a resource id (0: none) wins over a colour value, else the rdc colour
    private final Map<String, Integer> colors = new HashMap<>();
    /**
     * Keyed by the same role strings as colors. A stored 0 counts as unset, so calling a ResId
     * setter with 0 lets the colour value, or the rdc default, show again.
     */
    private final Map<String, Integer> colorResIds = new HashMap<>();
    /**
     * Maps each styled button to whether it was primary; weak keys let discarded buttons be
     * collected, and styling a button again replaces its entry.
     */
    private final Map<MaterialButton, Boolean> styledButtons = new WeakHashMap<>();

    /**
     * Resolves a role in three steps: a non-zero host resource id, then a host colour value, then
     * defaultResId. E.g. after setColorPrimary(0xFF0000FF) and setColorPrimaryResId(0), the id is
     * skipped and 0xFF0000FF is returned; with neither set, rdc_primary is read from the context.
     */
    private int color(Context context, String role, int defaultResId) {
        Integer resId = colorResIds.get(role);
        if (resId != null && resId != 0) return ContextCompat.getColor(context, resId);
        Integer value = colors.get(role);
        // Colour values have no unset marker, so a stored 0, fully transparent, is returned as is.
        return value != null ? value : ContextCompat.getColor(context, defaultResId);
    }

    // the host's theme, handed in by DepositManager.createFragment
    public void setShowAnimations(boolean value) { showAnimations = value; }
    public boolean getShowAnimations() { return showAnimations; }
    public void setShowColorThumbs(boolean value) { showColorThumbs = value; }
    public boolean getShowColorThumbs() { return showColorThumbs; }
    public void setShowButtonImages(boolean value) { showButtonImages = value; }
    public boolean getShowButtonImages() { return showButtonImages; }
    public void setShowDividers(boolean value) { showDivider = value; }
    public void setImageLogo(Bitmap value) { imageLogo = value; }
    public Bitmap getImageLogo() { return imageLogo; }
    public void setImageRegulatoryResourceId(Integer value) { imageRegulatoryResourceId = value; }
    public Integer getImageRegulatoryResourceId() { return imageRegulatoryResourceId; }
    public void setName(String value) { name = value; }
    public String getName() { return name; }
    /**
     * styleButton and refresh read it; setting it after buttons were styled reaches them only when
     * refresh runs.
     */
    public void setMaterialButtonStyleCallback(ButtonStyler value) { buttonStyler = value; }
    public void setAppearanceLightStatusBars(boolean value) { lightStatusBar = value; }
    /**
     * 0 until set; getThemeRes, getThemeId, getThemeResId and themeId all return it.
     */
    public void setThemeResourceId(int value) { themeRes = value; }
    /**
     * Each role has a value setter and a ResId setter writing the same key into the two maps;
     * color() prefers the non-zero id.
     */
    public void setColorPrimary(int value) { colors.put("primary", value); }
    public void setColorPrimaryResId(int value) { colorResIds.put("primary", value); }
    public void setColorPrimaryDark(int value) { colors.put("primaryDark", value); }
    public void setColorPrimaryDarkResId(int value) { colorResIds.put("primaryDark", value); }
    public void setColorAccent(int value) { colors.put("accent", value); }
    public void setColorAccentResId(int value) { colorResIds.put("accent", value); }
    public void setColorOnPrimary(int value) { colors.put("onPrimary", value); }
    public void setColorOnPrimaryResId(int value) { colorResIds.put("onPrimary", value); }
    public void setColorBackgroundSecondary(int value) { colors.put("backgroundSecondary", value); }
    public void setColorBackgroundSecondaryResId(int value) { colorResIds.put("backgroundSecondary", value); }
    public void setColorTextPrimary(int value) { colors.put("textPrimary", value); }
    public void setColorTextPrimaryResId(int value) { colorResIds.put("textPrimary", value); }
    public void setColorTextSecondary(int value) { colors.put("textSecondary", value); }
    public void setColorTextSecondaryResId(int value) { colorResIds.put("textSecondary", value); }
    public void setColorTextLink(int value) { colors.put("textLink", value); }
    public void setColorTextLinkResId(int value) { colorResIds.put("textLink", value); }
    public void setColorBarLabel(int value) { colors.put("barLabel", value); }
    public void setColorBarLabelResId(int value) { colorResIds.put("barLabel", value); }
    public void setColorBarButton(int value) { colors.put("barButton", value); }
    public void setColorBarButtonResId(int value) { colorResIds.put("barButton", value); }
    public void setColorSectionHeaderLabel(int value) { colors.put("sectionHeaderLabel", value); }
    public void setColorSectionHeaderLabelResId(int value) { colorResIds.put("sectionHeaderLabel", value); }
    public void setColorSectionHeaderBackground(int value) { colors.put("sectionHeaderBackground", value); }
    public void setColorSectionHeaderBackgroundResId(int value) { colorResIds.put("sectionHeaderBackground", value); }
    public void setColorValue(int value) { colors.put("value", value); }
    public void setColorValueResId(int value) { colorResIds.put("value", value); }
    public void setColorError(int value) { colors.put("error", value); }
    public void setColorErrorResId(int value) { colorResIds.put("error", value); }
    public void setColorWarning(int value) { colors.put("warning", value); }
    public void setColorWarningResId(int value) { colorResIds.put("warning", value); }
    public void setColorSuccess(int value) { colors.put("success", value); }
    public void setColorSuccessResId(int value) { colorResIds.put("success", value); }
    public void setColorBadgeBackground(int value) { colors.put("badgeBackground", value); }
    public void setColorBadgeBackgroundResId(int value) { colorResIds.put("badgeBackground", value); }
    public void setColorBadgeText(int value) { colors.put("badgeText", value); }
    public void setColorBadgeTextResId(int value) { colorResIds.put("badgeText", value); }
    public void setColorPopoverTint(int value) { colors.put("popoverTint", value); }
    public void setColorPopoverTintResId(int value) { colorResIds.put("popoverTint", value); }
    public void setColorPopoverButtonTint(int value) { colors.put("popoverButtonTint", value); }
    public void setColorPopoverButtonTintResId(int value) { colorResIds.put("popoverButtonTint", value); }
    public void setColorPopoverLabelTint(int value) { colors.put("popoverLabelTint", value); }
    public void setColorPopoverLabelTintResId(int value) { colorResIds.put("popoverLabelTint", value); }
    /**
     * Same field as setTypeface, whichever runs last wins; it backs getButtonTypeface,
     * getPrimaryTypeface, getSubtitleTypeface and getTypeface, and is the fallback of the three
     * camera typefaces.
     */
    public void setFontBody(Typeface value) { typeface = value; }
    public void setFontCaption(Typeface value) { fontCaption = value; }
    public void setFontSectionHeader(Typeface value) { fontSectionHeader = value; }
    public void setFontButton(Typeface value) { fontButton = value; }

    // the deposit screen's rows
    public int getBackgroundColor(Context context) { return color(context, "backgroundSecondary", R.color.rdc_background); }
    /**
     * An unset accent falls back to the rdc primary colour, not to an accent resource.
     */
    public int infoColor(Context context) { return color(context, "accent", R.color.rdc_primary); }

    // the host's callback styles a button; without one it takes the primary colour, filled or outlined
    public void styleButton(Context context, MaterialButton button, boolean primary) {
        // Recorded first so refresh can repeat this call with the same primary choice.
        styledButtons.put(button, primary);
        if (buttonStyler != null) {
            // The host's styler does all the styling; none of the colours below are applied.
            if (primary) buttonStyler.applyPrimary(context, button); else buttonStyler.applySecondary(context, button);
        } else if (primary) {
            // Primary: a primary-colour fill with onPrimary text; each role may come from the host
            // or fall back to its rdc resource.
            button.setBackgroundTintList(ColorStateList.valueOf(getPrimaryColor(context)));
            button.setTextColor(color(context, "onPrimary", R.color.rdc_on_primary));
        } else {
            // Secondary: a backgroundSecondary fill with text in the primary colour.
            button.setBackgroundTintList(ColorStateList.valueOf(getBackgroundColor(context)));
            button.setTextColor(getPrimaryColor(context));
        }
    }

    // styles the buttons again, e.g. after their enabled state changed
    public void refresh() {
        // Loops over a copy: styleButton writes back into styledButtons on each pass, and the copy
        // holds the buttons strongly, so none drops out during the loop. Each button is styled
        // with its own context.
        for (Map.Entry<MaterialButton, Boolean> entry : new HashMap<>(styledButtons).entrySet()) {
            styleButton(entry.getKey().getContext(), entry.getKey(), entry.getValue());
        }
    }

    /**
     * A new NumberFormat on each call, so callers can change or use one without affecting others;
     * e.g. 12.3 formats as $12.30.
     */
    public NumberFormat getCurrencyFormatter() {
        return NumberFormat.getCurrencyInstance(locale);
    }

    public NumberFormat getAmountFormat() {
        return NumberFormat.getCurrencyInstance(locale);
    }

    public int getThemeRes() {
        return themeRes;
    }

    public float getScale(Context context) {
        return dpScale(context);
    }

    public float getScaleFactor(Context context) {
        return dpScale(context);
    }

    /**
     * Always the built-in primary; getPrimaryColor is the one that honours host colours.
     */
    public int getColor(Context context) {
        return ContextCompat.getColor(context, R.color.rdc_primary);
    }

    public int getPrimaryColor(Context context) {
        return color(context, "primary", R.color.rdc_primary);
    }

    /**
     * Reads rdc_background directly, so a host backgroundSecondary colour changes
     * getBackgroundColor but not this.
     */
    public int footerColor(Context context) {
        return ContextCompat.getColor(context, R.color.rdc_background);
    }

    /**
     * rdc_text directly; getLabelColor is the variant a host textPrimary colour changes.
     */
    public int textColor(Context context) {
        return ContextCompat.getColor(context, R.color.rdc_text);
    }

    public int checkedColor(Context context) {
        return ContextCompat.getColor(context, R.color.rdc_primary);
    }

    public Typeface getButtonTypeface() {
        return typeface;
    }

    public int buttonTextColor(Context context) {
        return ContextCompat.getColor(context, R.color.rdc_primary);
    }

    public int getThemeId() {
        return themeRes;
    }

    /**
     * The plain rdc text colour, not the error role getErrorColor resolves.
     */
    public int errorTextColor(Context context) {
        return ContextCompat.getColor(context, R.color.rdc_text);
    }

    /**
     * rdc_warning directly; warningColor has the same default but takes a host warning colour.
     */
    public int cautionColor(Context context) {
        return ContextCompat.getColor(context, R.color.rdc_warning);
    }

    /**
     * rdc_delete directly; getErrorColor has the same default but takes a host error colour.
     */
    public int stopColor(Context context) {
        return ContextCompat.getColor(context, R.color.rdc_delete);
    }

    public int getThemeResId() {
        return themeRes;
    }

    public boolean isIconTintEnabled() {
        return true;
    }

    public int getMenuIconColor(Context context) {
        return color(context, "barButton", R.color.rdc_on_primary);
    }

    public int getSuccessColor(Context context) {
        return color(context, "success", R.color.rdc_success);
    }

    public int getReviewColor(Context context) {
        return ContextCompat.getColor(context, R.color.rdc_warning);
    }

    public int getErrorColor(Context context) {
        return color(context, "error", R.color.rdc_delete);
    }

    public boolean getShowDivider() {
        return showDivider;
    }

    public Typeface getPrimaryTypeface() {
        return typeface;
    }

    /**
     * Same as getPrimaryTypeface: the body typeface, null when none was set.
     */
    public Typeface getSubtitleTypeface() {
        return typeface;
    }

    public int getLabelColor(Context context) {
        return color(context, "textPrimary", R.color.rdc_text);
    }

    public int getSubtitleColor(Context context) {
        return color(context, "textSecondary", R.color.rdc_subtitle);
    }

    /**
     * This getter and the six below read rdc resources directly, so host colours do not change
     * swipe or row-action colours.
     */
    public int getSwipeColor(Context context) {
        return ContextCompat.getColor(context, R.color.rdc_primary);
    }

    public int getSwipeBackgroundColor(Context context) {
        return ContextCompat.getColor(context, R.color.rdc_background);
    }

    public int getAcceptIconColor(Context context) {
        return ContextCompat.getColor(context, R.color.rdc_success);
    }

    public int getReviewIconColor(Context context) {
        return ContextCompat.getColor(context, R.color.rdc_warning);
    }

    public int getDeleteIconColor(Context context) {
        return ContextCompat.getColor(context, R.color.rdc_delete);
    }

    public int getDeleteColor(Context context) {
        return ContextCompat.getColor(context, R.color.rdc_delete);
    }

    public int getDeleteIconTint(Context context) {
        return ContextCompat.getColor(context, R.color.rdc_on_primary);
    }

    /**
     * Pixels per dp from the display metrics: 1.0 at 160 dpi, 3.0 at 480 dpi, where 16 dp is 48
     * px. getScale, getScaleFactor and getDensity return this too.
     */
    public float dpScale(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Display.getSize fills the Point in pixels; it can leave out system decoration, so the result
     * may be smaller than the physical screen.
     */
    public Point screenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    public int themeColor(Context context) {
        return ContextCompat.getColor(context, R.color.rdc_primary);
    }

    /**
     * The primaryDark role lets a host colour the status bar apart from the toolbar's primary.
     */
    public int statusBarColor(Context context) {
        return color(context, "primaryDark", R.color.rdc_primary_dark);
    }

    /**
     * Null until setAppearanceLightStatusBars runs, and no setter here resets it to null.
     */
    public Boolean lightStatusBar() {
        return lightStatusBar;
    }

    public int toolbarColor(Context context) {
        return color(context, "primary", R.color.rdc_primary);
    }

    public int toolbarTextColor(Context context) {
        return color(context, "barLabel", R.color.rdc_on_primary);
    }

    public int toolbarIconColor(Context context) {
        return color(context, "barButton", R.color.rdc_on_primary);
    }

    /**
     * The field has no setter here, so this returns true.
     */
    public boolean tintToolbarIcons() {
        return tintToolbarIcons;
    }

    public int warningColor(Context context) {
        return color(context, "warning", R.color.rdc_warning);
    }

    public int getTextColor(Context context) {
        return ContextCompat.getColor(context, R.color.rdc_text);
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public int themeId() {
        return themeRes;
    }

    // the camera screen: its buttons, typefaces, the guidance text and the preview's share of the screen width
    public int buttonColor(Context context) {
        // rdc_on_primary directly, not the onPrimary role styleButton uses for text.
        return ContextCompat.getColor(context, R.color.rdc_on_primary);
    }

    /**
     * The section-header font when set, else the body typeface, which may be null too;
     * labelTypeface and buttonTypeface follow the same rule.
     */
    public Typeface titleTypeface() {
        return fontSectionHeader != null ? fontSectionHeader : typeface;
    }

    public Typeface labelTypeface() {
        return fontCaption != null ? fontCaption : typeface;
    }

    public Typeface buttonTypeface() {
        return fontButton != null ? fontButton : typeface;
    }

    /**
     * A fixed 0.8, the context unread: on a 1080 px wide screen the preview is 864 px wide.
     */
    public float previewWidthRatio(Context context) {
        return 0.8f;
    }

    /**
     * Constant; no field or setter here changes it.
     */
    public boolean showAlignmentGuidance() {
        return true;
    }

    public float getDensity(Context context) {
        return dpScale(context);
    }
}
