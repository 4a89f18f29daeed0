/*
 * Shows the final result screen of an out-of-band sign-in check, based on a status string taken
 * from the host intent's "mfaKeySuccess" extra. onActivityCreated reads that extra, then
 * setupViews sets up the support phone row and draws one of three states: accepted, denied or
 * exceeded. In the accepted state the action button starts login; in the other two it logs out and
 * redirects. Tapping the phone number either asks for the CALL_PHONE permission or dials. The
 * permission answer comes back through onRequestPermissionsResult, which dials only if the
 * permission was granted.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.Manifest;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.utils.PermissionUtils;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.Utils;

import config.ConfigLoader;
import app.analytics.AnalyticsTracker;

/**
 * Each result screen is built once, from a single status value; the button's listener and the
 * visible icon depend on which state method ran.
 */
public class MFAOOBStatusFragment extends LoginFlowFragment {
    /**
     * Holds the raw extra value, compared case-insensitively, so "accepted" and "ACCEPTED" both
     * reach the accepted state.
     */
    public String status;
    public final View.OnClickListener logInAgainListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            logoutAndRedirect();
        }
    };

    public View.OnClickListener goToAccountListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The loading message must be set before dialog 102 is shown, so the dialog shows the
            // please-wait text while login runs.
            showProgressOf(MFAOOBStatusFragment.this, R.string.Please_wait);
            MFAOOBStatusFragment.this.showDialog(102);
            startLogin();
        }
    };

    public static void callPhoneNumberOf(MFAOOBStatusFragment fragment) {
        fragment.dialPhoneNumber();
    }

    public static void showProgressOf(MFAOOBStatusFragment fragment, int messageId) {
        fragment.setLoadingMessage(messageId);
    }

    @Override
    public void onActivityCreated(
            Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView has set rootView, which lets the findView calls in
        // setupViews find the inflated views.
        readExtras();
        setHeaderVisibility(4);
    }

    /**
     * status has to be read before setupViews, because setupViews calls equalsIgnoreCase on it and
     * so needs it to be non-null.
     */
    private void readExtras(){
        if (getActivityIntent().hasExtra("mfaKeySuccess")){
            status = getActivityIntent().getStringExtra("mfaKeySuccess");
        }
        setupViews();
        setMenuVisibility(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.mfa_response_layout, null);
        return rootView;
    }

    private void dialPhoneNumber() {
        // Looks up the phone number from configuration on each call, so a tap dials whatever
        // number is configured at that moment.
        FISpecificConfiguration properties = ConfigLoader.getConfig(FISpecificConfiguration.class);
        String strPhn = properties.getPhone().getPhoneNumber();
        Utils.callPhone(strPhn);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 5 matches the code passed to requestFragmentPermission in setupViews;
        // results for other codes are ignored.
        if (requestCode == 5) {
            // Clearing the pending flag lets a later tap start a new permission request.
            PermissionUtils.setRequestingPermission(false);
            if (PermissionUtils.allGranted(grantResults)) {
                dialPhoneNumber();
            } else {
                PermissionUtils.showSettingsDialog(getActivity(), R.string.phonecall_permission_explanation_title, R.string.error_phonecall_permission_denied);
            }
        }
    }

    private void setupViews(){
        resetLoginState();

        Button actionButton = (Button)findView(R.id.btn_common);
        TextView headerTxtView = (TextView)findView(R.id.txt_header_text);
        TextView infoTextView = (TextView)findView(R.id.txt_info);

       FISpecificConfiguration properties = ConfigLoader.getConfig(FISpecificConfiguration.class);
        String strPhn = properties.getPhone().getPhoneNumber();
        final TextView mPhoneNumberFld = (TextView)findView(R.id.txt_phnum);
        ImageView mCheckImage = (ImageView)findView(R.id.img_header);
        // The header check image is hidden by default; only showAcceptedState turns it back on.
        if(mCheckImage != null){
            mCheckImage.setVisibility(View.GONE);
        }

        if(findView(R.id.layout_number)!= null) {
            LinearLayout phoneLayout = (LinearLayout) findView(R.id.layout_number);
            // A null or empty configured number hides the whole phone row, so no listener is
            // attached.
            if (strPhn!=null && strPhn.length()>0){
                mPhoneNumberFld.setText(Utils.formatPhoneNumber(strPhn));

                if (PlatformUtils.hasTelephony()) {
                    mPhoneNumberFld.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A permission request starts only when none is pending and CALL_PHONE
                            // is denied; in every other case the tap dials directly.
                            if (!PermissionUtils.getRequestingPermission() &&
                                    PermissionUtils.isPermissionDenied(getContext(), Manifest.permission.CALL_PHONE)) {
                                PermissionUtils.requestFragmentPermission(MFAOOBStatusFragment.this,
                                        Manifest.permission.CALL_PHONE, 5);
                            } else {
                                callPhoneNumberOf(MFAOOBStatusFragment.this);
                            }
                        }
                    });
                } else {
                    // On devices without telephony the number is shown only as black text and has
                    // no click handler.
                    mPhoneNumberFld.setTextColor(getResources().getColor(R.color.black));
                }
            }else{
                phoneLayout.setVisibility(View.GONE);
            }
        }
        // A status other than the three values checked here leaves the layout's default texts,
        // with no button listener and no page title logged.
        if(status.equalsIgnoreCase("ACCEPTED")){
            showAcceptedState();
            AnalyticsTracker.logPageTitle(IfsAppState.MFA_SUCCESS);
        }else if (status.equalsIgnoreCase("DENIED")){
            showDeniedState(actionButton, headerTxtView, infoTextView);
            AnalyticsTracker.logPageTitle(IfsAppState.MFA_LOGIN_DENIED);
        }else if(status.equalsIgnoreCase("EXCEEDED")){
            showExceededState(actionButton, headerTxtView, infoTextView);
            AnalyticsTracker.logPageTitle(IfsAppState.MFA_TOO_MANY_INVALID);
        }
    }

    /**
     * Looks the views up again instead of taking them as parameters, and hides the phone row, so a
     * successful user is not offered the support number.
     */
    public void showAcceptedState() {
        Button actionButton = (Button)findView(R.id.btn_common);
        TextView headerTxtView = (TextView)findView(R.id.txt_header_text);
        TextView infoTextView = (TextView)findView(R.id.txt_info);
        ImageView mCheckImage = (ImageView)findView(R.id.img_header);

        actionButton.setOnClickListener(goToAccountListener);
        actionButton.setText(R.string.mfa_go_to_account);

        headerTxtView.setText(R.string.mfa_success);
        infoTextView.setText(Html.fromHtml(Utils.getResourceString(R.string.mfa_important_info_1)));
        mCheckImage.setVisibility(View.VISIBLE);
        LinearLayout phoneLayout = (LinearLayout) findView(R.id.layout_number);
        phoneLayout.setVisibility(View.GONE);
    }

    public void showDeniedState(Button actionButton, TextView headerTxtView, TextView infoTextView){
        actionButton.setOnClickListener(logInAgainListener);
        actionButton.setText(R.string.mfa_log_in_again);

        headerTxtView.setText(R.string.mfa_login_denied);
        infoTextView.setText(R.string.mfa_denied_access);
        ImageView mAlertImage = (ImageView) findView(R.id.img_attention);
        mAlertImage.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the button text as set by the layout; only the listener, header, info text and alert
     * icon are changed.
     */
    public void showExceededState(Button actionButton, TextView headerTxtView, TextView infoTextView){
        actionButton.setOnClickListener(logInAgainListener);
        headerTxtView.setText(R.string.mfa_to_many_attempt);
        infoTextView.setText(R.string.mfa_login_again_info);
        ImageView mAlertImage = (ImageView) findView(R.id.img_attention);
        mAlertImage.setVisibility(View.VISIBLE);
    }
}
