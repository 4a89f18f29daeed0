/*
 * A search text field that swaps its left and right drawables with its contents. An empty field
 * shows a search icon on the left, and a non-empty one shows a clear icon on the right. A touch
 * listener clears the text when the clear icon is tapped. A text watcher calls updateDrawables
 * after every change, so the icons follow typing, pasting and clearing alike. The constructors
 * that take attributes also apply a font read from those attributes, except in the layout editor.
 */
package com.banking.bankinglibrary.components;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.banking.bankinglibrary.R;

import fonts.FontLoader;

public class EditTextClear extends EditText {
    public Drawable clearIcon;
    public Drawable searchIcon;

    public EditTextClear(Context context) {
        super(context);
        init(context);
    }

    public EditTextClear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        if (!this.isInEditMode()) {
            Typeface typeface = FontLoader.getTypefaceFromAttributes(context, attrs);
            if (typeface != null) {
                this.setTypeface(typeface);
            }
        }
    }

    public EditTextClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        if (!this.isInEditMode()) {
            Typeface typeface = FontLoader.getTypefaceFromAttributes(context, attrs);
            if (typeface != null) {
                this.setTypeface(typeface);
            }
        }
    }

    /**
     * The top and bottom drawables (indexes 1 and 3) are read back and passed through unchanged;
     * only the left and right slots are swapped.
     */
    public void updateDrawables() {
        if (this.getText().toString().equals("")) {
            this.setCompoundDrawables(searchIcon, getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
        } else {
            this.setCompoundDrawables(null, getCompoundDrawables()[1], clearIcon, getCompoundDrawables()[3]);
        }
    }

    public void init(Context context) {
        clearIcon = this.getResources().getDrawable(R.drawable.icon_x);
        searchIcon = this.getResources().getDrawable(R.drawable.icon_search);
        this.setHintTextColor(this.getResources().getColor(R.color.search_text_hint_color_light));
        this.setTextColor(this.getResources().getColor(R.color.search_text_color_light));
        this.setBackground(this.getResources().getDrawable(R.drawable.textfield_holo_white));
		// setCompoundDrawables draws nothing for a drawable without bounds, so each icon is sized
		// to its intrinsic width and height here.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		searchIcon.setBounds(0, 0, searchIcon.getIntrinsicWidth(), searchIcon.getIntrinsicHeight());
        updateDrawables();
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final EditTextClear et = EditTextClear.this;
                // A right drawable is present only while the text is non-empty, so taps on an
                // empty field are never treated as a clear.
                if (et.getCompoundDrawables()[2] != null) {
                    if (event.getAction() != MotionEvent.ACTION_UP) {
                        return false;
                    }
                    // This is a hit test on the icon strip at the right edge. For example, with
                    // width 300, right padding 10 and a 24-wide icon, only an x above 266 clears.
                    if (event.getX() > et.getWidth() - et.getPaddingRight() - clearIcon.getIntrinsicWidth()) {
                        et.setText("");
                        updateDrawables();
                    }
                }
                // Returning false leaves the touch to EditText, so focus and cursor placement
                // still happen.
                return false;
            }
        });
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                EditTextClear.this.updateDrawables();
            }

        });
    }
}
