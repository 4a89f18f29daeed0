package com.banking.bankinglibrary.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The numeric entry field of the MFA screens (the code a user types from an SMS or call). */
public class PhoneNumberEditText extends EditText {

    public PhoneNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneNumberEditText(Context context) {
        super(context);
    }
}
