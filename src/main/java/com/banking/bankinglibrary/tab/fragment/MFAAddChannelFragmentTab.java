/*
 * Tablet variant of the add-channel screen. initViews builds the number row, wires the info icon
 * and country-picker listeners, and disables the text-me button when the previously selected
 * country differs from the default. On submission the phone control's two texts and its dial code
 * are forwarded to the inherited sendPhoneNumber.
 */
package com.banking.bankinglibrary.tab.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.MFAAddChannelFragment;
import com.banking.bankinglibrary.tab.components.PhoneControl;
import com.banking.bankinglibrary.utils.CountryUtils;

import s5.CountrySelectionListener;
import s5.InfoIconClickListener;

public class MFAAddChannelFragmentTab extends MFAAddChannelFragment {
    public static final int DEFAULT_VALUE;
    public Button textMeButton;
    public PhoneControl phoneControl;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public final void initViews() {
        createNumberRow();
        phoneControl = (PhoneControl) findView(R.ViewIds.phoneControl);
        textMeButton = (Button) findView(R.ViewIds.btn_textme);
        findView(R.ViewIds.mfa_info_icon).setOnClickListener(new InfoIconClickListener(this));
        phoneControl.setOnCountrySelectionListener(new CountrySelectionListener(this));
        // selectedCountry is a static inherited field, so the choice outlives this instance; a
        // null value leaves the button enabled.
        CountryUtils.Country country = MFAAddChannelFragment.selectedCountry;
        if (country != null) {
            if (!country.equals(CountryUtils.defaultCountry)) {
                textMeButton.setEnabled(false);
            }
        }
    }

    @Override
    public final void submitPhoneNumber(String isdCode) {
        // getOrginalText supplies the value passed as the formatted number, while getText supplies
        // the unformatted one.
        String formattedNumber = phoneControl.getOrginalText();
        String unFormattedNumber = phoneControl.getText().toString();
        // The plus sign is stripped from the dial code, so "+44" is sent as "44".
        sendPhoneNumber(phoneControl.getCountry().dialCode.replace("+", ""), unFormattedNumber, formattedNumber, isdCode);
    }

    @Override
    public final void captureOriginalText() {
        // Stored in a shared static field so the number outlives this fragment instance.
        String orgNumber = ((PhoneControl) findView(R.ViewIds.phoneControl)).getOrginalText();
        MFAAddChannelFragment.originalNumber = orgNumber;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = resolveInflater(inflater).inflate(
                R.layout.mfa_no_number_layout_tab, null);
        return rootView;
    }

}
