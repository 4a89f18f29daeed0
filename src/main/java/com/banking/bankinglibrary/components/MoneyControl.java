package com.banking.bankinglibrary.components;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.banking.bankinglibrary.utils.AmountFormatter;

import app.model.ReadyCheck;
import model.ViewTouchListener;

/**
 * The amount entry of the payment, transfer and deposit forms: a decimal field limited to a
 * minimum and maximum amount, read back as a plain amount string.
 */
public class MoneyControl extends EditTextWithEventListener {

    public MoneyControl(Context context) {
        super(context);
        init();
    }

    public MoneyControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MoneyControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** While it reports ready, back and enter are consumed before the keyboard sees them. */
    public ReadyCheck keyBoardDismissListener;

    public void setKeyBoardDismissListener(ReadyCheck keyBoardDismissListener) {
        this.keyBoardDismissListener = keyBoardDismissListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                && keyBoardDismissListener != null && keyBoardDismissListener.isReady()) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /** Told when the user lifts a finger off the field. */
    public ViewTouchListener viewTouchListener;

    public void setViewTouchListener(ViewTouchListener viewTouchListener) {
        this.viewTouchListener = viewTouchListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && viewTouchListener != null) {
            viewTouchListener.onViewTouched();
        }
        return super.onTouchEvent(event);
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    /** Only amounts from min to max (decimal strings) can be typed. */
    public void setMinMaxFilter(String min, String max) {
        setFilters(new InputFilter[] {new AmountInputFilter(min, max)});
    }

    /** Shows the amount with two decimals ("12.5" shows "12.50"); an empty amount clears the field. */
    public void setAmount(String amount) {
        setText(amount == null || amount.isEmpty() ? "" : AmountFormatter.formatAmount(amount));
    }

    /** The entered amount without currency sign, grouping or spaces; empty when none. */
    public String getAmountString() {
        return getText() == null ? "" : getText().toString().replaceAll("[^0-9.]", "");
    }

    public void reset() {
        setError(null);
        setText("");
    }
}
