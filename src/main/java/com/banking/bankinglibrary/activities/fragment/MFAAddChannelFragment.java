package com.banking.bankinglibrary.activities.fragment;

import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.core.models.request.InitiateOTPRequestBody;

import java.util.Collections;

/**
 * The secure login's first step for a user with no phone on file: he types one and has a code sent
 * there by text or call; the code screen that follows confirms it and signs him in.
 */
public class MFAAddChannelFragment extends MFAConfirmIdFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView = createInflater(inflater).inflate(R.layout.mfa_no_number_layout, null);
    }

    @Override
    public void initViews() {
        findView(R.id.btn_txtme).setOnClickListener(this);
        findView(R.id.btn_callme).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_txtme || view.getId() == R.id.btn_callme) {
            String number = PhoneNumberUtils.normalizeNumber(((TextView) findView(R.id.tfrAmntEditTxt)).getText().toString());
            if (!TextUtils.isEmpty(number)) {
                requestCode(new InitiateOTPRequestBody(null, null, new InitiateOTPRequestBody.PhoneNumberModel(Collections.singletonList(
                        new InitiateOTPRequestBody.IdModel(null, number, view.getId() == R.id.btn_txtme ? "SMS" : "VOICE", null))), null));
            }
            return;
        }
        super.onClick(view);
    }
}
