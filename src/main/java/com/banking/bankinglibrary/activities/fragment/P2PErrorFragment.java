/*
 * Shows one of three P2P error panels and wires up their buttons. onActivityCreated casts the host
 * to P2PActivity and passes it two tab-tag strings. It then selects tab 0, reads the error type
 * from the arguments, reveals the matching panel, binds the listeners, refreshes the activity and
 * applies fonts. The call buttons dial the support number from the FI data container, first
 * requesting CALL_PHONE with request code 5 when that permission is denied;
 * onRequestPermissionsResult finishes that flow. Back and the account buttons pause the activity's
 * data manager and open accounts through navigationTracker, which P2PErrorFragmentInjector
 * assigns.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.AccountDetailActivity;
import com.banking.bankinglibrary.activities.P2PActivity;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PFIDataContainer;
import com.banking.bankinglibrary.p2p.P2POOBErrorNotificationEnum;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.utils.AccountsLauncher;
import com.banking.bankinglibrary.utils.PermissionUtils;
import com.banking.bankinglibrary.utils.PlatformUtils;

import fonts.FontLoader;

import app.navigation2.AppNavigator;

public class P2PErrorFragment extends AltRegistrationHiltBase {
    /**
     * Assigned in onActivityCreated. onResume, goToAccounts and refreshActivityState dereference
     * it, so they depend on that step having run.
     */
    public P2PActivity p2pActivity;
    /**
     * Null until P2PErrorFragmentInjector.injectNavigationTracker sets it; goToAccounts passes it
     * to AccountsLauncher.
     */
    public AppNavigator navigationTracker;

    /**
     * The three typefaces stay null until setupTypefaces runs at the end of onActivityCreated.
     */
    public Typeface detailTypeface;
    public Typeface bodyTypeface;
    public Typeface captionTypeface;

    public final OnClickListener createAccountsClickListener() {
        return new OnClickListener() {

            @Override
            public void onClick(View view) {
                goToAccounts();
            }
        };
    }

    /**
     * REORDER_TO_FRONT brings an existing AccountDetailActivity forward instead of stacking a new
     * one, and SINGLE_TOP reuses the instance when it is already on top.
     */
    private Intent createAccountDetailIntent() {
        Intent i = new Intent(context, AccountDetailActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return i;
    }

    public final OnClickListener createActivitiesClickListener() {

        return new OnClickListener() {

            @Override
            public void onClick(View view) {
                doNothing();
            }
        };
    }

    private void refreshActivityState() {

        p2pActivity.refreshFragment();
    }

    public final OnClickListener createCallClickListener() {
        return new OnClickListener() {

            @Override
            public void onClick(View view) {
                callSupport();

            }
        };
    }

    /**
     * Dials only when the data container is non-null, its phone number is non-empty and the device
     * has telephony. If CALL_PHONE is denied, it requests the permission instead of dialing, and
     * the user must tap again or rely on onRequestPermissionsResult. An ActivityNotFoundException
     * from the dial attempt is logged and swallowed.
     */
    public final void callSupport() {
        try {
            Utils.logMessage("P2PFragment", "Call Support");
            P2PFIDataContainer p2pFIDataContainer = getFiDataContainer();
            if (p2pFIDataContainer != null) {
                String number = p2pFIDataContainer.getPhoneNumber();
                if (!TextUtils.isEmpty(number) && PlatformUtils.hasTelephony()) {

                    if (PermissionUtils.isPermissionDenied(getContext(), "android.permission.CALL_PHONE")) {
                        // Skips the request while another one is flagged as pending, so repeated
                        // taps raise a single prompt; request code 5 is what
                        // onRequestPermissionsResult matches.
                        if (!PermissionUtils.getRequestingPermission()) {
                            PermissionUtils.requestFragmentPermission(this, "android.permission.CALL_PHONE", 5);
                        }
                    } else {
                        Utils.callPhone(number);
                    }
                }
            }
        } catch (ActivityNotFoundException ex) {
            Utils.logMessage("debug", "Call failed" + ex.getMessage());
        }
    }

    public void selectFirstTab() {
        selectTab(0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Type the activity.
        p2pActivity = (P2PActivity) getActivity();
        // The cast above throws ClassCastException if any activity other than P2PActivity hosts
        // this fragment.
        p2pActivity.showFragmentMessage(Utils.getResourceString(R.string.p2p_activities_tab_tag));
        p2pActivity.showFragmentMessage(Utils.getResourceString(R.string.p2p_pay_tab_tag));
        // select first tab by default
        selectFirstTab();
        // View lookups here work because onCreateView has already inflated rootView before
        // onActivityCreated runs.
        setupButtonListeners();
        refreshActivityState();
        setupTypefaces();
    }

    @Override
    public boolean onBackAction() {
        goToAccounts();
        return true;
    }

    public final void goToAccounts() {
        // The data manager is paused before navigation starts.
        p2pActivity.pauseDataManager();

        AccountsLauncher.launchAccounts(navigationTracker, getActivity(), createAccountDetailIntent());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a null root, no layout params from the container are applied and nothing is
        // attached; the framework attaches the returned view.
        rootView = createInflater(inflater).inflate(R.layout.p2p_activities_error_layout, null);

        return rootView;
    }

    public final void doNothing() {
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Make sure it's our original CALL_PHONE request
        if (requestCode == 5) {
            // Clears the pending flag whatever the outcome, so a later tap in callSupport can
            // request again.
            PermissionUtils.setRequestingPermission(false);
            if (PermissionUtils.allGranted(grantResults)) {
                P2PFIDataContainer p2pFIDataContainer = getFiDataContainer();
                if (p2pFIDataContainer != null) {
                    Utils.callPhone(p2pFIDataContainer.getPhoneNumber());
                }

            } else {
                // If any permission is not granted, a dialog with the denial title and message is
                // shown instead of placing the call.
                PermissionUtils.showSettingsDialog(getActivity(), R.string.phonecall_permission_explanation_title, R.string.error_phonecall_permission_denied);
            }
        }
    }

    @Override
    public void onResume() {
        // The activity is refreshed before super.onResume runs.
        p2pActivity.refreshFragment();
        super.onResume();
    }

    private void setupButtonListeners() {
        OnClickListener callButtonListener = createCallClickListener();
        OnClickListener activitiesListener = createActivitiesClickListener();
        OnClickListener accountsListener = createAccountsClickListener();

        Bundle bundle = getArguments();
        // Without arguments this default reveals hold_layout. If arguments exist but lack the key,
        // getSerializable returns null and no panel is revealed.
        P2POOBErrorNotificationEnum notification = P2POOBErrorNotificationEnum.OOB_ERROR_NONE;

        if (bundle != null) {
            notification = (P2POOBErrorNotificationEnum) bundle.getSerializable("p2p_error_type_key");
        }

        showErrorLayout(notification);

        // All six buttons are looked up and bound whichever panel is visible. The two call buttons
        // share one listener and the three account buttons share another.
        Button btn = (Button) findView(R.id.Btn_callus);
        btn.setOnClickListener(callButtonListener);

        btn = (Button) findView(R.id.Btn_callustoVerify);
        btn.setOnClickListener(callButtonListener);

        btn = (Button) findView(R.id.Btn_ViewActivities);
        btn.setOnClickListener(activitiesListener);

        btn = (Button) findView(R.id.Btn_GotoSummary);
        btn.setOnClickListener(accountsListener);

        btn = (Button) findView(R.id.Btn_GotoAccounts);
        btn.setOnClickListener(accountsListener);

        btn = (Button) findView(R.id.Btn_verifyToAccounts);
        btn.setOnClickListener(accountsListener);
    }

    /**
     * Maps each error type to one panel and only sets it VISIBLE, hiding nothing. For example,
     * OOB_NO_DESTINATIONS reveals verify_layout, and a value matching none of the three cases,
     * null included, changes nothing.
     */
    public final void showErrorLayout(P2POOBErrorNotificationEnum notification) {
        if (P2POOBErrorNotificationEnum.OOB_SERVICE_ERROR == notification) {
            View parent = findView(R.id.error_layout);
            parent.setVisibility(View.VISIBLE);
        } else if (P2POOBErrorNotificationEnum.OOB_NO_DESTINATIONS == notification) {
            View parent = findView(R.id.verify_layout);
            parent.setVisibility(View.VISIBLE);
        } else if (P2POOBErrorNotificationEnum.OOB_ERROR_NONE == notification) {
            View parent = findView(R.id.hold_layout);
            parent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads three typefaces from the shared context. The detail text gets detailTypeface, and each
     * of the three instruction texts gets bodyTypeface.
     */
    private void setupTypefaces() {
        bodyTypeface = FontLoader.getTypeface(context, 13);
        captionTypeface = FontLoader.getTypeface(context, 11);
        detailTypeface = FontLoader.getTypeface(context, 2);

        TextView tv = (TextView) findView(R.id.p2p_detailText);
        tv.setTypeface(detailTypeface);

        tv = (TextView) findView(R.id.hold_instructions);
        tv.setTypeface(bodyTypeface);

        tv = (TextView) findView(R.id.error_instructions);
        tv.setTypeface(bodyTypeface);

        tv = (TextView) findView(R.id.verify_instructions);
        tv.setTypeface(bodyTypeface);
    }

}
