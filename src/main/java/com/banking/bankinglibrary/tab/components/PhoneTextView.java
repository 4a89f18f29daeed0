package com.banking.bankinglibrary.tab.components;

import android.content.Context;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * The app's phone number field; once initialized it takes digits and formats them as a phone
 * number while the user types.
 */
public class PhoneTextView extends MyEditText {

    public PhoneTextView(Context context) {
        super(context);
    }

    public PhoneTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize() {
        setInputType(InputType.TYPE_CLASS_PHONE);
        addTextChangedListener(new PhoneNumberFormattingTextWatcher());
    }
}
