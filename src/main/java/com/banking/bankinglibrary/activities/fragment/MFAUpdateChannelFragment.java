/*
 * Lists the user's MFA contact numbers so each can be edited, and offers a row for adding one when
 * exactly one exists. populateNumberRows reads the session's MFADataContainer and merges its call
 * and SMS maps into one lookup keyed by the display strings. It then inflates one edit row per
 * display entry. Every edit and add button uses this fragment as its listener. onClick launches
 * MFAAddChannelActivity with activityType 2 for an edit or 1 for an add.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.MFAAddChannelActivity;
import com.banking.bankinglibrary.model.datacontainer.MFADataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.ContactInfo;
import com.banking.bankinglibrary.utils.Utils;

import app.session.SessionState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MFAUpdateChannelFragment extends LoginFlowFragment {

    private void initScreen(){
        populateNumberRows();
        setBackEnabled(true);
    }

    private void populateNumberRows(){
        // The "can't access" button is hidden on this screen before the login state is reset.
        this.hideCantAccessButton();
        resetLoginState();
        MFADataContainer container = (MFADataContainer) SessionState.getInstance().getDataContainer(
                MFADataContainer.class.getName());
        TextView headerInfo = findView(R.id.txt_header_info);
        // Starts with the singular header, which stays for a null or one-entry list. It is
        // replaced by the plural text only when there are two or more numbers.
        headerInfo.setText(R.string.mfa_update_number);
        LinearLayout rowLayout =  findView(R.id.number_row_layout);
        List<String> displayNumberList = container.getDisplayNumberList();
        Map<String, ContactInfo> codesToNumbersMap = new HashMap<>();
        // SMS entries are added after call entries, so when both maps hold the same key the SMS
        // ContactInfo wins.
        codesToNumbersMap.putAll(container.getCallMap());
        codesToNumbersMap.putAll(container.getSmsMap());

        if (displayNumberList!=null && displayNumberList.size()>0){
            if (displayNumberList.size()>1) {
                headerInfo.setText(R.string.mfa_update_numbers);
            }
            // Rows follow the order of displayNumberList, not the order of the maps.
            for (String st : displayNumberList) {
                ContactInfo ph = codesToNumbersMap.get(st);
                View itemContainerView = this.createEditNumberRow();
                TextView phoneNumberText = itemContainerView.findViewById(R.id.txt_phone_num);
                phoneNumberText.setText(Utils.formatPhoneNumber(ph.getContactInfo()));
                Button button = itemContainerView.findViewById(R.id.btn_edit);
                button.setOnClickListener(this);
                // All edit buttons share one listener, so the tag is what tells onClick which
                // ContactInfo the tapped row belongs to.
                button.setTag(ph);
                rowLayout.addView(itemContainerView);
            }
        }
        // An add row appears only when exactly one number is listed: there is none for a null or
        // empty list, and none for two or more numbers.
        if (displayNumberList!=null && displayNumberList.size()==1) {
            View availableNumContainerView = this.createAddNumberRow();

            Button addButton = availableNumContainerView.findViewById(R.id.btn_add);
            addButton.setOnClickListener(this);
            rowLayout.addView(availableNumContainerView);
        }
    }

    /**
     * Hides the "can't access" button. */
    public void hideCantAccessButton() {
        Button cantAccessButton = findView(R.id.btn_cant_access);
        cantAccessButton.setVisibility(View.GONE);
    }

    public View createAddNumberRow(){
        // Rows are inflated without a parent; they are attached by the rowLayout.addView calls in
        // populateNumberRows.
        return getLayoutInflater().inflate(R.layout.mfa_row_add_num, null);
    }

    public View createEditNumberRow(){
        return getLayoutInflater().inflate(R.layout.mfa_edit_num_row, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return rootView = createInflater(inflater).inflate(R.layout.mfa_text_me_call_me_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initScreen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id==R.id.btn_edit) {
            // Sends the tapped row's ContactInfo fields as extras, with activityType 2 marking an
            // edit.
            Intent edituserphnintent = new Intent(this.context, MFAAddChannelActivity.class);
            ContactInfo info = (ContactInfo) view.getTag();
            edituserphnintent.putExtra("activityType", 2);
            edituserphnintent.putExtra("countryCode",info.getCountryCode());
            edituserphnintent.putExtra("phoneNumber", info.getContactInfo());
            edituserphnintent.putExtra("isDefault", info.isDefault());
            edituserphnintent.putExtra("keyIdType",info.getIDType());
            launchActivity(edituserphnintent, true);
            return;
        }
        if (id==R.id.btn_add) {
            Intent addUserPhnIntent = new Intent(this.context, MFAAddChannelActivity.class);
            // activityType 1 marks an add; no contact details are passed besides an empty
            // addNumbers extra.
            addUserPhnIntent.putExtra("addNumbers","");
            addUserPhnIntent.putExtra("activityType", 1);
            launchActivity(addUserPhnIntent, true);
            return;
        }

        // Clicks from any other view fall through to LoginFlowFragment.
        super.onClick(view);
    }
}
