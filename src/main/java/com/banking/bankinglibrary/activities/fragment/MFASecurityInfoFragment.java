/*
 * Shows a static MFA security information screen whose only dynamic part is a support phone number
 * read from the FI configuration. setupPhoneNumber runs once the activity is created and formats
 * that number. On devices with telephony it also makes the number tappable, asking for CALL_PHONE
 * first when that permission is denied. The permission request and onRequestPermissionsResult
 * share request code 5, and a grant dials through callPhoneNumber. With no configured number, the
 * number row and its divider are hidden.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.utils.PermissionUtils;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.Utils;

import config.ConfigLoader;

public class MFASecurityInfoFragment extends LoginFlowFragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent and keeps the view in rootView, which the later findView
        // lookups read from.
        return rootView = createInflater(inflater).inflate(R.layout.mfa_static_info_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupPhoneNumber();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void setupPhoneNumber() {

        resetLoginState();
        FISpecificConfiguration config = ConfigLoader.getConfiguration(FISpecificConfiguration.class);
        String phoneNumber = config.getPhone().getPhoneNumber();

        TextView phoneNumberText = findView(R.id.txt_phnum);

        // If there is a phone number set it on the UI, else hide the corresponding views
        if (phoneNumber != null && phoneNumber.length() > 0) {
            // Parentheses and hyphens are stripped before formatting, so a configured
            // "(800)555-0100" reaches formatPhoneNumber as "8005550100".
            phoneNumberText.setText(Utils.formatPhoneNumber(
                    phoneNumber.replace("(", "").replace(")", "").replace("-", "")));
            if (PlatformUtils.hasTelephony()) {
                // Request code 5 must match the case handled in onRequestPermissionsResult. If a
                // permission request is already in flight, or the permission is not denied, the
                // tap goes straight to dialing.
                phoneNumberText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!PermissionUtils.getRequestingPermission() && PermissionUtils.isPermissionDenied(getContext(), Manifest.permission.CALL_PHONE)){
                            PermissionUtils.requestFragmentPermission(MFASecurityInfoFragment.this,
                                    Manifest.permission.CALL_PHONE, 5);
                        } else {
                            callPhoneNumber();
                        }
                    }
                });
            } else {
                // Without telephony the number gets no click handler and is only recolored black.
                phoneNumberText.setTextColor(getResources().getColor(R.color.black));
            }
        }else{
            LinearLayout phoneNumberLayout = findView(R.id.layout_number);
            
            ImageView phoneLineDivider = findView(R.id.img_line);
            phoneLineDivider.setVisibility(View.GONE);
            phoneNumberLayout.setVisibility(View.GONE);
        }
    }

    /**
     * dial the configured phone number
     */
    private void callPhoneNumber() {
        FISpecificConfiguration config = ConfigLoader.getConfiguration(FISpecificConfiguration.class);
        String phoneNumber = config.getPhone().getPhoneNumber();

        // The raw configured value is passed here, not the stripped text shown on screen.
        Utils.callPhone(phoneNumber);
    }

    @Override
    public boolean onBackAction() {
        // Consumes the back press and shows dialog 113 instead of leaving the screen.
        showDialog(113);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 5: {
                // Clears the in-flight flag first, so the next tap on the number checks the
                // permission again. It then dials only when every result was granted, and
                // otherwise shows the settings dialog.
                PermissionUtils.setRequestingPermission(false);
                if (PermissionUtils.allGranted(grantResults)) {

                    // permission was granted
                    callPhoneNumber();
                } else {
                    // Permission denied.
                   PermissionUtils.showSettingsDialog(getActivity(), R.string.phonecall_permission_explanation_title,
                           R.string.error_phonecall_permission_denied);
                }
                return;
            }
        }
    }

}
