package com.banking.bankinglibrary.tab.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import fonts.FontLoader;

/**
 * The app's edit text: an EditText that takes the app's typeface for the text style set in the layout.
 */
public class MyEditText extends AppCompatEditText {

    public MyEditText(Context context) {
        this(context, null);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.editTextStyle);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null && !isInEditMode()) {
            Typeface typeface = FontLoader.fromAttributes(context, attrs);
            if (typeface != null) {
                setTypeface(typeface);
            }
        }
    }
}
