package com.alvetec.rdcframework.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;

import androidx.core.content.ContextCompat;

import com.alvetec.rdcframework.R;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * The framework's look: colours, typeface, sizes and formats its screens read. Colours come from
 * the rdc colour resources.
 */
public class RdcSchema {

    public static final RdcSchema instance = new RdcSchema();

    public static RdcSchema getInstance() {
        return instance;
    }

    public static RdcSchema instance() {
        return instance;
    }

    private Locale locale = Locale.US;
    private int themeRes;
    private boolean showDivider = true;
    private Typeface typeface;
    private Boolean lightStatusBar;
    private boolean tintToolbarIcons = true;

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

    public int getColor(Context context) {
        return ContextCompat.getColor(context, R.color.rdc_primary);
    }

    public int getPrimaryColor(Context context) {
        return ContextCompat.getColor(context, R.color.rdc_primary);
    }

    public int footerColor(Context context) {
        return ContextCompat.getColor(context, R.color.rdc_background);
    }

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

    public int errorTextColor(Context context) {
        return ContextCompat.getColor(context, R.color.rdc_text);
    }

    public int cautionColor(Context context) {
        return ContextCompat.getColor(context, R.color.rdc_warning);
    }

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
        return ContextCompat.getColor(context, R.color.rdc_on_primary);
    }

    public int getSuccessColor(Context context) {
        return ContextCompat.getColor(context, R.color.rdc_success);
    }

    public int getReviewColor(Context context) {
        return ContextCompat.getColor(context, R.color.rdc_warning);
    }

    public int getErrorColor(Context context) {
        return ContextCompat.getColor(context, R.color.rdc_delete);
    }

    public boolean getShowDivider() {
        return showDivider;
    }

    public Typeface getPrimaryTypeface() {
        return typeface;
    }

    public Typeface getSubtitleTypeface() {
        return typeface;
    }

    public int getLabelColor(Context context) {
        return ContextCompat.getColor(context, R.color.rdc_text);
    }

    public int getSubtitleColor(Context context) {
        return ContextCompat.getColor(context, R.color.rdc_subtitle);
    }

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

    public float dpScale(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public Point screenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    public int themeColor(Context context) {
        return ContextCompat.getColor(context, R.color.rdc_primary);
    }

    public int statusBarColor(Context context) {
        return ContextCompat.getColor(context, R.color.rdc_primary_dark);
    }

    public Boolean lightStatusBar() {
        return lightStatusBar;
    }

    public int toolbarColor(Context context) {
        return ContextCompat.getColor(context, R.color.rdc_primary);
    }

    public int toolbarTextColor(Context context) {
        return ContextCompat.getColor(context, R.color.rdc_on_primary);
    }

    public int toolbarIconColor(Context context) {
        return ContextCompat.getColor(context, R.color.rdc_on_primary);
    }

    public boolean tintToolbarIcons() {
        return tintToolbarIcons;
    }

    public int warningColor(Context context) {
        return ContextCompat.getColor(context, R.color.rdc_warning);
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
        return ContextCompat.getColor(context, R.color.rdc_on_primary);
    }

    public Typeface titleTypeface() {
        return typeface;
    }

    public Typeface labelTypeface() {
        return typeface;
    }

    public Typeface buttonTypeface() {
        return typeface;
    }

    public float previewWidthRatio(Context context) {
        return 0.8f;
    }

    public boolean showAlignmentGuidance() {
        return true;
    }

    public float getDensity(Context context) {
        return dpScale(context);
    }
}
