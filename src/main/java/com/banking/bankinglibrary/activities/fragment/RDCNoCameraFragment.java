/*
 * Screen that offers contact options in place of check deposit. It sets a header title from
 * resources and wires the call and email buttons from the FISpecificConfiguration loaded through
 * ConfigLoader. Either button is hidden when its configured value or label is blank. onClick
 * routes taps to the email chooser, to the host activity's phone call, or to the base class for
 * logout.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.utils.Prefs;
import com.banking.bankinglibrary.utils.PlatformUtils;

import app.ui2.BankingFragment;

import config.ConfigLoader;

public class RDCNoCameraFragment extends BankingFragment {
    
    /**
     * Method to send E-mail
     */
    public void sendEmail() {
        // The configured address goes into EXTRA_EMAIL as a one-element array, since that extra
        // takes a string array; subject and body come from string resources, and the chooser lets
        // the user pick the mail app.
        String email = ConfigLoader.load(FISpecificConfiguration.class).getEmail().getAddress();
        String[] addressTo = {email};
        Utils.logMessage("ContactUs", addressTo[0]);
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, addressTo);
        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.emailsub));
        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.emailbody));
        startActivity(Intent.createChooser(sendIntent, "Send mail..."));
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final TextView textViewHeader = (TextView) findViewById(R.id.header_text1);
        // Header text built by inserting the check-deposit header string into the title format.
        String title = Utils.getFormattedString(R.string.Title_CheckDepositUnavailable,Utils.getResourceString(R.string.check_deposit_header));
		textViewHeader.setText(title);
		super.setNavigationVisibility(0);
        // Runs after the view exists, because setupContactOptions looks up its buttons with
        // findViewById.
        setupContactOptions();
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.email) {
            sendEmail();
        } else if (v.getId() == R.id.call) {
            // The number is read from configuration again at tap time rather than taken from
            // setupContactOptions.
            getIFSActivity().callPhone(ConfigLoader.load(FISpecificConfiguration.class).getPhone().getPhoneNumber());
        } else if (v.getId() == R.id.Btn_Logout) {
            // Only the logout button is passed on to the base class; other ids are ignored.
            super.onClick(v);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = this.createInflater(inflater).inflate(R.layout.rdc_nocamera_layout, null);
        return this.rootView;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Records this screen's drawer icon as the selected menu id each time the screen resumes.
        Prefs.putInt("currentSelectedMenuId", R.drawable.icon_drawer_check);
    }
    
    /**
     * This method setup listeners to different contact us option.
     */
    public void setupContactOptions() {
        final Button callBtn = (Button) findViewById(R.id.call);
        final String phoneNumber;
        final String label;
        final String emailAddress;
        final String emailAddressLabel;
        FISpecificConfiguration config = ConfigLoader.load(FISpecificConfiguration.class);
        label = config.getPhone().getLabel().getString();
        phoneNumber = config.getPhone().getPhoneNumber();
        
        // Call button: hidden along with its shadow when the number or label is null or blank. It
        // is also hidden on devices without telephony, where the number is written as plain text
        // instead. Otherwise it is labelled and made clickable.
        if ((phoneNumber == null) || (phoneNumber.trim().length() <= 0) || (label == null) || (label.trim().length() <= 0)) {
            callBtn.setVisibility(View.GONE);
            findViewById(R.id.shadow2_callus).setVisibility(View.GONE);
        } else if (!PlatformUtils.hasTelephony()) {
            callBtn.setVisibility(View.GONE);
            findViewById(R.id.shadow2_callus).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.txt_number)).setText(phoneNumber);
        } else {
            callBtn.setText(label);
            callBtn.setOnClickListener(this);
        }
        
        emailAddress = config.getEmail().getAddress();
        emailAddressLabel = config.getEmail().getLabel().getString();
        
        // Email button follows the same null-or-blank checks on address and label, but has no
        // plain-text fallback.
        if ((emailAddress == null) || (emailAddress.trim().length() <= 0) || (emailAddressLabel == null) || (emailAddressLabel.trim().length() <= 0)) {
            findViewById(R.id.email).setVisibility(View.GONE);
            findViewById(R.id.shadow3_email).setVisibility(View.GONE);
        } else {
            final Button emailBtn = (Button) findViewById(R.id.email);
            emailBtn.setText(emailAddressLabel);
            emailBtn.setOnClickListener(this);
        }
    }
    
}
