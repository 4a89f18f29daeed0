/*
 * A text input field that offers each key event to one registered listener before the input method
 * handles it. If the listener returns true, the event is consumed; otherwise the default handling
 * runs.
 */
package com.banking.bankinglibrary.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputEditText;

public class EditTextWithEventListener extends TextInputEditText{
    public KeyEventListener keyListener;

    public interface KeyEventListener {
        boolean onKey(EditText v, int keyCode, KeyEvent event);

    }

    public EditTextWithEventListener(Context context) {
        super(context);
    }

    public EditTextWithEventListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextWithEventListener(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // the listener gets the key first; otherwise fall through to the default handling
        boolean onKeyReturned = keyListener != null && keyListener.onKey(this, keyCode, event);
        return onKeyReturned || super.onKeyPreIme(keyCode, event);
    }

    /**
     * Replaces any earlier listener; passing null turns the pre-IME hook off, because onKeyPreIme
     * checks for null.
     */
    public void setEventListener(KeyEventListener listener) {
        keyListener = listener;
    }
}
