/*
 * Lets the user type a one-time passcode for MFA, submits it as a client credential request, and
 * turns the outcome into the next screen or an error. submitCode records the request type in the
 * static requestId2. canShowErrorDialog and onResume both use that id to find the session's error
 * container, and onResume also checks for a ClientCredentialSuccessDC. Results are routed through
 * onTaggedMessage by status string: ACCEPTED starts login, DENIED and EXCEEDED open
 * MFAOOBStatusActivity, TIMEDOUT shows dialog 1001, and INVALID shows the invalid-code error.
 * requestId2 is reset to -1 once a non-null status is handled or on logout.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.bankinglibrary.activities.MFAOOBStatusActivity;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.components.PhoneNumberEditText;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.model.datacontainer.ClientCredentialDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ClientCredentialSuccessDC;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.MFADataContainer;
import com.banking.bankinglibrary.model.request.beans.ClientCredentialInfoObj;
import com.banking.bankinglibrary.utils.PermissionUtils;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.Utils;

import app.analytics.AnalyticsTracker;

import app.model.MessageHandler;
import app.session.SessionState;
import app.ui2.BankingFragment;
import app.ui2.HistoryActivity;

import config.ConfigLoader;

public class MFAVerifyCodeFragment extends LoginFlowFragment implements MessageHandler{
    /**
     * Id of the request whose result this screen waits on; -1 means none. Being static, it is
     * shared by all instances and kept when the fragment is recreated.
     */
    public static int requestId2 = - 1;
    public Button verifyButton;
    public PhoneNumberEditText codeEditText;

    private MFADataContainer getMfaDataContainer() {
        return (MFADataContainer) SessionState.getInstance()
                .getDataContainer(MFADataContainer.class.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return rootView = createInflater(inflater).inflate(R.layout.mfa_verify_code_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        if (savedInstanceState == null) {
            // Only a fresh start sets this id; on recreation from saved state the value already in
            // the static field is kept.
            requestId2 = 1028;
        }
    }

    private void initViews(){
        setupVerifyButton();
        resetLoginState();
        setBackEnabled(false);
        setupPhoneNumberView();
        setupCodeInput();
    }

    public final void setupVerifyButton() {
        verifyButton =  findView(R.id.btn_verify_code);
        verifyButton.setOnClickListener(verifyClickListener);
    }

    public final View.OnClickListener verifyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The loading dialog is shown and the button disabled so a second tap cannot submit
            // again. canShowErrorDialog re-enables the button when the request fails.
            showVerifying();
            submitCode(codeEditText.getText().toString());
            verifyButton.setEnabled(false);
        }
    };

    private void showVerifying() {
        setLoadingMessage(R.string.mfa_verifying);
        showDialog(102);
    }

    public final void setupCodeInput() {
        codeEditText = findView(R.id.edit_code);
        // Caps entry at six characters; setFilters replaces any filters set in the layout.
        codeEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
    }


    public final void setupPhoneNumberView() {

        FISpecificConfiguration config = ConfigLoader.getConfiguration(FISpecificConfiguration.class);
        String phoneNumber = config.getPhone().getPhoneNumber();
        TextView phoneNumberText = findView(R.id.txt_phnum);

        // If there is a phone number set it on the UI, else hide the corresponding views
        if (phoneNumber != null && phoneNumber.length() > 0) {
            // Unlike MFASecurityInfoFragment, the configured number is formatted as is, without
            // stripping parentheses or hyphens.
            phoneNumberText.setText(Utils.formatPhoneNumber(phoneNumber));
            if (PlatformUtils.hasTelephony()) {
                phoneNumberText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!PermissionUtils.getRequestingPermission() && PermissionUtils.isPermissionDenied(getContext(), Manifest.permission.CALL_PHONE)){
                            // Request code 5 ties this to onRequestPermissionsResult. When a
                            // request is already in flight, or the permission is not denied, the
                            // tap dials at once.
                            PermissionUtils.requestFragmentPermission(MFAVerifyCodeFragment.this,
                                    Manifest.permission.CALL_PHONE, 5);
                        } else {
                            dialPhoneNumber();
                        }
                    }
                });
            } else {
                phoneNumberText.setTextColor(getResources().getColor(R.color.black));
            }
        }else{
            LinearLayout phoneNumberLayout = findView(R.id.layout_number);
            
            ImageView phoneLineDivider = (ImageView) findView(R.id.img_line);
            phoneLineDivider.setVisibility(View.GONE);
            phoneNumberLayout.setVisibility(View.GONE);
        }
    }

    private void dialPhoneNumber() {
        FISpecificConfiguration config = ConfigLoader.getConfiguration(FISpecificConfiguration.class);
        String phoneNumber = config.getPhone().getPhoneNumber();

        Utils.callPhone(phoneNumber);
    }

    public final void submitCode(String code) {
        MFADataContainer mfaDataContainer = this.getMfaDataContainer();

        ClientCredentialInfoObj clientCredentialInfoObj = new ClientCredentialInfoObj();
        clientCredentialInfoObj.setTotpTokenId(mfaDataContainer.getTotpTokenId());
        clientCredentialInfoObj.setOneTimePasscode(code);

        // The request type is stored before sending, so the error and success lookups in
        // canShowErrorDialog and onResume use this request's id.
        requestId2 = clientCredentialInfoObj.getRequestType();
        this.startRequestIf(clientCredentialInfoObj, true);
    }


    @Override
    public boolean onBackAction() {
        // Returns to the most recent activity on HistoryActivity's back stack, if there is one,
        // and finishes this screen either way. Returning true consumes the back press.
        if (!HistoryActivity.backStack.isEmpty()) {
            startActivity(HistoryActivity.backStack.pop());
        }
        this.finishScreen();

        return true;
    }

    @Override
    public void shutdownServices() {
        // Releases resources, then runs onLoginComplete so the stored success and error containers
        // are cleared before the parent shuts services down.
        this.releaseResources();
        this.onLoginComplete();
        super.shutdownServices();
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
    }

    @Override
    public boolean canShowErrorDialog() {
        // Returning false suppresses the default error dialog because this method has already
        // scheduled its own handling; returning true lets the default dialog show.
        ErrorDataContainer container = SessionState.getInstance().getErrorContainer(
                requestId2);

        if (container != null && container.getErrorCode() != null) {
            final String errorCode = container.getErrorCode().trim();
            // Error codes are compared case-insensitively against string resources. For the
            // too-many-attempts code, the user is logged out after mfa_dialog_duration, and
            // timeoutIntent carries the flag and the localized message for LoginActivity. The
            // trimmed code is what the message lookup uses.
            if (container.getErrorCode().equalsIgnoreCase(
                    Utils.getResourceString(R.string.multiple_attempts_error_code))) {
                // new Handler() posts to the looper of the thread calling this method.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String errorMessage = getLocalizedError(errorCode);
                        if (SessionState.getInstance().isLoggedIn() || isPreLogin()) {
                            
                            timeoutIntent = new Intent(context, LoginActivity.class);
                            timeoutIntent.putExtra("too_many_attempts", true);
                            timeoutIntent.putExtra("too_many_attempts_error", errorMessage);
                            // An active session is finished with a result before logoutAndRedirect
                            // runs.
                            if(BankingFragment.isSessionActive()){
                                finishWithResult(true, true);
                            }
                            logoutAndRedirect();
                        }
                    }
                }, Utils.getIntegerResource(R.integer.mfa_dialog_duration));
                return false;
            }else if(container.getErrorCode().equalsIgnoreCase(Utils.getResourceString(R.string.invalid_code_error_code)) || container.getErrorCode().equalsIgnoreCase(Utils.getResourceString(R.string.invalid_empty_code_error_code))) {

                final String invalidCodeMessage = Utils.getResourceString(R.string.mfa_invalid_code_error_message);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After the delay the screen steps back and shows the invalid-code error.
                        // It then re-enables the button so another code can be tried.
                        MFAVerifyCodeFragment.this.onBack();
                        showErrorWithOption(invalidCodeMessage, R.string.mfa_invalid_code_error_title, R.string.AlertButton_OK);
                        verifyButton.setEnabled(true);
                    }
                }, Utils.getIntegerResource(R.integer.mfa_dialog_duration));
                return false;
            } else if (container.getErrorCode().equalsIgnoreCase(Utils.getResourceString(R.string.exceed_max_length_error_code))) {
                final String exceedMaxLengthMessage = Utils.getResourceString(R.string.mfa_invalid_code_error_message);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MFAVerifyCodeFragment.this.onBack();
                        showErrorWithOption(exceedMaxLengthMessage, R.string.mfa_invalid_code_error_title, R.string.AlertButton_OK);
                        verifyButton.setEnabled(true);
                    }
                }, Utils.getIntegerResource(R.integer.mfa_dialog_duration));
                return false;
            }
        }
        // Any other or missing error code re-enables the button and leaves the error to the
        // default dialog.
        verifyButton.setEnabled(true);
        return true;
    }

    @Override
    public void onLoginComplete() {
        // Removing the success container and clearing the error slot under 1028 keeps onResume
        // from replaying this result later.
        SessionState.getInstance().removeDataContainer(ClientCredentialSuccessDC.class.getName());
        SessionState.getInstance().putErrorContainer(1028, null);
        super.onLoginComplete();
    }

    @Override
    public void logoutAndRedirect() {
        // Reset before the parent logs out, so a later onResume finds no pending request.
        requestId2 = -1;
        super.logoutAndRedirect();

    }
    @Override
    public void onRefreshRequested() {
        setLoadingMessage(R.string.Please_wait);
        // Shows the "please wait" loading dialog before the parent performs the refresh.
        showDialog(102);
        super.onRefreshRequested();
    }


    @Override
    public void onCode(int id) {
        // Lets the message source set which request id this screen tracks.
        requestId2 = id;
    }

    @Override
    public void onTaggedMessage(String data, Message msg) {
        if (data != null) {

            // Status matching ignores case, so "accepted" and "ACCEPTED" behave the same.
            if (data.equalsIgnoreCase("ACCEPTED")) {
                setLoadingMessage(R.string.Please_wait);
                showDialog(102);
                startLogin();
            } else if (data.equalsIgnoreCase("DENIED")) {
                // DENIED and EXCEEDED both open the status screen, passing the status string in
                // the mfaKeySuccess extra.
                Intent intent = new Intent(context, MFAOOBStatusActivity.class);
                intent.putExtra("mfaKeySuccess", data);
                this.launchActivity(intent, true);

            }  else if (data.equalsIgnoreCase("EXCEEDED")) {
                Intent intent = new Intent(context, MFAOOBStatusActivity.class);
                intent.putExtra("mfaKeySuccess", data);
                this.launchActivity(intent, true);

            }else if (data.equalsIgnoreCase("TIMEDOUT")) {
                // Dialog 1001 is built by createTimeoutDialog through onCreateDialog.
                this.showDialog(1001);

            } else if (data.equalsIgnoreCase("INVALID")){
                showInvalidCodeMessage();
            }else if (msg != null) {
                // Unrecognized statuses are forwarded as a normal message only when a Message is
                // supplied. onResume always passes null, so from there such statuses are dropped.
                super.onMessage(msg);
            }
            // Any non-null status clears the pending id, so each result is handled once; a null
            // status leaves it untouched.
            requestId2 = -1;
        }
    }

    @Override
    public void onTab(int dialogId){
        // Only dialog 101 is passed to the parent; taps for other dialogs are ignored.
        if (dialogId == 101) {
            super.onTab(dialogId);
        }
    }

    @Override
    public Dialog onCreateDialog(int dialogID) {
        // onBack runs for every dialog id before the dialog is created.
        this.onBack();
        if (dialogID == 1001) {
            return this.createTimeoutDialog();
        }
        
        return super.onCreateDialog(dialogID);
    }

    private Dialog createTimeoutDialog() {
        AlertDialog.Builder dlgBox = new AlertDialog.Builder(PlatformUtils.asContext(getActivity()));

        dlgBox.setTitle(R.string.mfa_alert_title_sorry);
        dlgBox.setMessage(R.string.mfa_didnt_get_respose_in_time);
        // A null listener leaves the button to simply dismiss the dialog.
        dlgBox.setPositiveButton(Utils.getResourceString(R.string.mfa_try_again), null);
        return dlgBox.create();
    }

    public void showInvalidCodeMessage() {
        showErrorWithOption(Utils.getResourceString(R.string.mfa_invalid_code_error_message),
                R.string.mfa_invalid_code_error_title,
                R.string.AlertButton_OK);
    }

    @Override
    public void onResume() {
        super.onResume();
        final SessionState session = SessionState.getInstance();
        ClientCredentialDataContainer clientCredentialDC = null;
        // The error container is used only when it is a ClientCredentialDataContainer; any other
        // type is ignored.
        if (session.getErrorContainer(requestId2) instanceof ClientCredentialDataContainer) {
            clientCredentialDC = (ClientCredentialDataContainer) session
                    .getErrorContainer(requestId2);
        }
        final ClientCredentialSuccessDC oTPDataContainer = (ClientCredentialSuccessDC) session
                .getDataContainer(ClientCredentialSuccessDC.class.getName());

        // Nothing is replayed when no request is pending, and a stored success takes priority over
        // an error. An error with attemptCount above zero, for example 2, takes the invalid-code
        // path and logs the analytics page. An attemptCount of 0 passes the container's MFA
        // status, such as DENIED, to onTaggedMessage.
        if (requestId2 != -1 ) {
            if (oTPDataContainer != null) {

                onTaggedMessage("ACCEPTED", null);

            } else if (clientCredentialDC != null) {
                if (clientCredentialDC.getAttemptCount() > 0) {
                    onTaggedMessage("INVALID", null);
                    AnalyticsTracker.logPageTitle(IfsAppState.MFA_INVALID_RESPONSE);
                    
                } else {
                    onTaggedMessage(clientCredentialDC.getMFAStatus(), null);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 5: {
                // Clears the in-flight flag so a later tap rechecks the permission. It then dials
                // only if every result was granted, and otherwise shows the settings dialog.
                PermissionUtils.setRequestingPermission(false);
                if (PermissionUtils.allGranted(grantResults)) {

                    // permission was granted
                    dialPhoneNumber();
                } else {
                    // Permission denied.
                    PermissionUtils.showSettingsDialog(getActivity(),
                            R.string.phonecall_permission_explanation_title, R.string.error_phonecall_permission_denied);
                }
                return;
            }
        }
    }
}
