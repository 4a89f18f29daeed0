/*
 * An EditText that keeps the keyboard's Enter action for multi-line input and lets a ReadyCheck
 * decide whether Back and Enter are consumed before the keyboard handles them.
 */
package com.banking.bankinglibrary.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import app.model.ReadyCheck;

public class MultiLineEditText extends EditText {
    /**
     * Optional; while it is null, or not ready, Back and Enter are handled normally.
     */
    public ReadyCheck keyBoardDismissListener;

    public ReadyCheck getKeyBoardDismissListener() {
        return keyBoardDismissListener;
    }

    public void setKeyBoardDismissListener(ReadyCheck keyBoardDismissListener) {
        this.keyBoardDismissListener = keyBoardDismissListener;
    }

    public MultiLineEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MultiLineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiLineEditText(Context context) {
        super(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection conn = super.onCreateInputConnection(outAttrs);
        // Multi-line text fields set IME_FLAG_NO_ENTER_ACTION, which makes the keyboard's Enter
        // key insert a newline; clearing it lets the keyboard show its action key.
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return conn;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Both key-down and key-up events are checked.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (keyBoardDismissListener != null && keyBoardDismissListener.isReady()) {

                // Returning true consumes the key here, so neither the keyboard nor the default
                // handling sees it.
                return true;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
