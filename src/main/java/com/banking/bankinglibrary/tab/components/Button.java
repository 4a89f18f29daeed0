package com.banking.bankinglibrary.tab.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import fonts.FontLoader;

/**
 * The app's button: a Button that takes the app's typeface for the text style set in the layout.
 */
public class Button extends AppCompatButton {

    public Button(Context context) {
        this(context, null);
    }

    public Button(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public Button(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null && !isInEditMode()) {
            Typeface typeface = FontLoader.fromAttributes(context, attrs);
            if (typeface != null) {
                setTypeface(typeface);
            }
        }
    }
}
