/*
 * Lists the phone numbers from the session's MFADataContainer, each with a text button and a call
 * button, and asks the server to send a one-time code to the one tapped. initViews builds one row
 * per display number and binds each button to the ContactInfo found for that number in the SMS map
 * or the call map. A tap builds an InitiateOTPRequestBody with the contact's id type and passes it
 * to requestCode. requestCode joins a new InitiateOTPPresenter, with this fragment as its
 * MFAOtpView controller, to an MFAInitiateOtpPresenter. onOtpViewModelReady then copies the
 * authorization token into the session headers and opens MFAVerifyOTPController.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.mfa.InitiateOTPPresenter;
import com.banking.bankinglibrary.mfa.InitiateOTPViewModel;
import com.banking.bankinglibrary.mfa.MFAContactOptionsKt;
import com.banking.bankinglibrary.mfa.MFAInitiateOtpPresenter;
import com.banking.bankinglibrary.mfa.MFAOtpView;
import com.banking.bankinglibrary.mfa.MFAVerifyOTPController;
import com.banking.bankinglibrary.model.datacontainer.MFADataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.ContactInfo;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.core.models.request.InitiateOTPRequestBody;
import com.banking.core.models.response.ErrorResponse;

import app.session.SessionState;
import cookies.SessionCookies;

import java.util.Collections;

/**
 * The secure login's first step where the bank has no option screens (isOtpMfaEnabled off): the
 * user's phones on file, each with Text me and Call me. A tap has a code sent there, with the
 * option screen's one-time code request (MFAOptionsController), and opens the code screen.
 */
public class MFAConfirmIdFragment extends LoginFlowFragment implements MFAOtpView {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView = createInflater(inflater).inflate(R.layout.mfa_text_me_call_me_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Back is disabled while this step is shown.
        setBackEnabled(false);
        initViews();
    }

    /**
     * Public so that MFAAddChannelFragment can replace it with its own two buttons;
     * onActivityCreated calls it after the super call.
     */
    public void initViews() {
        findView(R.id.btn_cant_access).setVisibility(View.GONE);
        MFADataContainer container = (MFADataContainer) SessionState.getInstance().getDataContainer(MFADataContainer.class.getName());
        LinearLayout rowLayout = findView(R.id.number_row_layout);
        // The same number string keys both the SMS map and the call map, so a number missing from
        // one map gets that button disabled.
        for (String number : container.getDisplayNumberList()) {
            View row = createNumberRow();
            ((TextView) row.findViewById(R.id.txt_phone_num)).setText(Utils.formatPhoneNumber(number));
            bindButton(row.findViewById(R.id.btn_txtme), container.getSmsMap().get(number));
            bindButton(row.findViewById(R.id.btn_callme), container.getCallMap().get(number));
            rowLayout.addView(row);
        }
    }

    public View createNumberRow() {
        return getLayoutInflater().inflate(R.layout.mfa_number_row, null);
    }

    // A number without this channel keeps its button, disabled
    private void bindButton(Button button, ContactInfo contact) {
        button.setEnabled(contact != null);
        button.setTag(contact);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_txtme || view.getId() == R.id.btn_callme) {
            // The tag is the ContactInfo set in bindButton. Only enabled buttons receive clicks,
            // so for rows built by initViews the tag is a contact.
            ContactInfo contact = (ContactInfo) view.getTag();
            requestCode(new InitiateOTPRequestBody(new InitiateOTPRequestBody.PhoneNumberModel(Collections.singletonList(
                    new InitiateOTPRequestBody.IdModel(contact.getIDType(), null, null, null))), null, null, null));
            return;
        }
        super.onClick(view);
    }

    /**
     * Final and shared with MFAAddChannelFragment. Each call makes a fresh pair of presenters,
     * with this fragment set as the controller of the InitiateOTPPresenter.
     */
    public final void requestCode(InitiateOTPRequestBody body) {
        InitiateOTPPresenter presenter = new InitiateOTPPresenter();
        presenter.setController(this);
        MFAInitiateOtpPresenter requester = new MFAInitiateOtpPresenter(context);
        requester.setPresenter(presenter);
        requester.requestOtp(body);
    }

    @Override
    public void showProgress() {
        setLoadingMessage(R.string.Please_wait);
        // Dialog id 102 is shown with the Please wait message set just before it.
        showDialog(102);
    }

    @Override
    public void hideProgress() {
        onBack();
    }

    @Override
    public void showError(ErrorResponse errorResponse) {
        // Only the error's message is shown, under a Sorry title with a single OK button.
        showErrorWithOption(errorResponse.getMessage(), R.string.AlertTitle_Sorry, R.string.AlertButton_OK);
    }

    /** The code was sent: the code screen names the destination the answer validated. */
    @Override
    public void onOtpViewModelReady(InitiateOTPViewModel initiateOTPViewModel) {
        // The token is copied only when it is present, so an empty value never replaces a header
        // set earlier.
        if (!TextUtils.isEmpty(SessionCookies.getAuthorizationToken())) {
            SessionState.getInstance().getHeaders().put(Utils.getResourceString(R.string.authorization_token), SessionCookies.getAuthorizationToken());
        }
        Intent intent = new Intent(context, MFAVerifyOTPController.class);
        // The code screen receives, as "mfaContactActionId", the first validated id taken from the
        // response.
        intent.putExtra("mfaContactActionId", MFAContactOptionsKt.getFirstValidatedId(initiateOTPViewModel.getResponse()));
        startActivity(intent);
    }
}
