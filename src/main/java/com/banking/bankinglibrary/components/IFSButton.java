/*
 * A button whose background tint and text color come from the app theme, chosen by one of three
 * styles. The style is read from the ifsButtonStyle attribute when the button is inflated.
 * setEnabled re-applies the style, so the text switches between the theme color and a fixed
 * disabled color. A button built in code without attributes has no style and keeps its default
 * look until setButtonStyle is called.
 */
package com.banking.bankinglibrary.components;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.ColorConfig;
import com.banking.bankinglibrary.utils.Utils;

import app.branding.theme.ThemeColors;

public class IFSButton extends AppCompatButton {

    public enum ButtonStyle {
        PRIMARY, SECONDARY, TERTIARY
    }

    public ButtonStyle buttonStyle;

    public IFSButton(Context context) {
        super(context);
        initStyle(context, null, 0);
    }

    public IFSButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle(context, attrs, 0);
    }

    public IFSButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle(context, attrs, defStyleAttr);
    }

    public void initStyle(Context context, AttributeSet attributeSet, int defStyle) {
        if(attributeSet != null) {
            TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.IFSButton);
            // The attribute value indexes the enum in declaration order; a missing attribute
            // defaults to 0, which is PRIMARY.
            buttonStyle = ButtonStyle.values()[a.getInt(R.styleable.IFSButton_ifsButtonStyle, 0)];
            a.recycle();
        }
        setButtonStyle(buttonStyle);
    }

    public void setBackgroundTint(ColorStateList colorStateList){
        this.setBackgroundTintList(colorStateList);
    }

    /**
     * The choice depends on the current enabled state, so it must run after any enable change,
     * which setEnabled does.
     */
    public void applyTextColor(int themeTextColor){
        if (this.isEnabled()) {
            this.setTextColor(themeTextColor);
        } else {
            this.setTextColor(Utils.getColorById(R.color.disabled_btn_text));
        }
    }

    public void setButtonStyle(ButtonStyle buttonStyle){
        int textColor = ThemeColors.getTextColor();

        // A null style leaves both tint and text color as they are.
        if(buttonStyle == null) return;

        switch (buttonStyle){
            case PRIMARY:
                this.setBackgroundTint(ColorConfig.getPrimaryButtonColors());
                applyTextColor(textColor);
                break;
            case SECONDARY:
                this.setBackgroundTint(ColorConfig.getSecondaryButtonColors());
                applyTextColor(textColor);
                break;
            case TERTIARY:
                this.setBackgroundTint(ColorConfig.getTertiaryButtonColors());
                applyTextColor(textColor);
                break;
            default: break;
        }

    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Runs after the state change so that applyTextColor sees the new enabled value.
        this.setButtonStyle(buttonStyle);
    }

}
