/*
 * Keeps one switch in step with the stored "isWearPermissionEnabled" preference and turns taps on
 * it into enable or disable flows for wear access to Quick Balance. The click listener branches on
 * session state, config and stored Quick Balance prefs. It then changes the permission directly,
 * starts a token fetch through unlinkWearDevice, or shows a confirmation dialog built in
 * onCreateDialog. Fetch results come back through onResult because the fragment registers itself
 * as QuickBalanceHelper's result listener. Most paths end in updateSwitchState, and a receiver
 * registered between onResume and onPause resyncs the switch when a peer enable broadcast arrives.
 */
package com.banking.bankinglibrary.wearplugin.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.Prefs;
import com.banking.bankinglibrary.utils.QuickBalanceHelper;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.material.materialswitch.MaterialSwitch;

import app.analytics.AnalyticsTracker;
import app.ui2.BankingFragment;
import wear.WearAccountBridge;

/**
 * Settings fragment that lets the user allow or revoke Quick Balance access
 * from an Android Wear device.
 */
public class AndroidWearSettingsFragment extends BankingFragment implements QuickBalanceHelper.ResultListener {
    /**
     * Created in onCreateView for the "com.banking.peer_enable" action and used by onResume; it
     * stays null until onCreateView has run.
     */
    public IntentFilter intentFilter = null;

    /**
     * Runs after the switch has already toggled, so isChecked() is the state the user asks for:
     * unchecked means disable, checked means enable. Example: logged out and switched on leads to
     * dialog 8001, which sends the user to LoginActivity.
     */
    public final View.OnClickListener switchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Handle user interaction with wear connectivity switch
            if (!isSessionActive()) {
                // User is not logged in
                if (!wearSwitch.isChecked())
                    if (Utils.isAutoEnrollForRetail())
                        showDialog(8007);
                    else
                        showDialog(8002);
                else
                    showDialog(8001);
            } else {
                // User is logged in
                if (!wearSwitch.isChecked()) {
                    // When Quick Balance is active for this user, disabling only revokes wear
                    // permission; otherwise a confirmation dialog (8007 under auto-enroll retail,
                    // else 8002) clears all Quick Balance credentials.
                    if (QuickBalanceHelper.getInstance().isQuickBalanceActiveForUser())
                        disableWearPermission();
                    else if (Utils.isAutoEnrollForRetail())
                        showDialog(8007);
                    else
                        showDialog(8002);
                } else {
                    // Enabling is refused while config turns the feature off; the OK button of
                    // dialog 8004 resyncs the switch from prefs.
                    if (!QuickBalanceHelper.getInstance().isQuickBalanceEnabledByConfig())
                        showDialog(8004);
                    else {
                        // Permission is granted at once only when an enabled id is saved, Quick
                        // Balance is active for the user and an OAuth token is stored. A missing
                        // id or a missing token instead starts the link-and-fetch flow.
                        if (Prefs.contains("qb_enabled_id"))
                            if (QuickBalanceHelper.getInstance().isQuickBalanceActiveForUser()) {
                                if (!Prefs.contains("qb_oauth_token"))
                                    unlinkWearDevice();
                                else
                                    enableWearPermission();
                            } else {
                                // An id is saved but Quick Balance is not active for this user, so
                                // the user confirms (8006 or 8005) before the id is relinked and
                                // is_quickbalance_on is set false.
                                if (Utils.isAutoEnrollForRetail())
                                    showDialog(8006);
                                else
                                    showDialog(8005);
                            }
                        else
                            unlinkWearDevice();
                    }
                }
            }
        }
    };

    /**
     * Assigned in onActivityCreated; the click listener and updateSwitchState assume it is
     * non-null by then.
     */
    public MaterialSwitch wearSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.android_wear_settings_fragment_layout, null);
        // Receiver and filter are built here so both exist before the first onResume registers
        // them.
        receiver = new WearEnableReceiver();
        intentFilter = new IntentFilter("com.banking.peer_enable");
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(final int id) {
        // Every dialog built here is non-cancelable, so back or an outside touch cannot leave the
        // switch out of step with prefs; the user must press a button. Ids not handled here fall
        // through to BankingFragment.
        switch (id) {
            case 8001:
                final Dialog dialog = new AlertDialog.Builder(PlatformUtils.asContext(getActivity()))
                        .setTitle(R.string.keyword_sorry)
                        .setMessage(Utils.getResourceString(R.string.login_to_enable_qb_wear_message))
                        .setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                // This dialog never reads prefs, so the switch the user just
                                // turned on is reset by hand before leaving for login.
                                wearSwitch.setChecked(false);
                                dialog.dismiss();
                                startActivity(new Intent(context, LoginActivity.class));
                                finishScreen();
                            }
                        }).create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                return dialog;

            case 8002:
                final Dialog disableWearDialog = new AlertDialog.Builder(PlatformUtils.asContext(getActivity()))
                        .setMessage(Utils.getResourceString(R.string.disable_qb_wear_message))
                        .setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                // Full revoke: enabled id, token and both flags are cleared,
                                // unlike disableWearPermission, which can keep the id and token.
                                clearWearCredentials();
                            }
                        })
                        .setNegativeButton(R.string.ActionSheetButton_Cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                dialog.dismiss();
                                // Cancel restores the switch from the unchanged flag. Example:
                                // flag true, tap turns the switch off, Cancel reads true and shows
                                // it on again.
                                updateSwitchState();
                            }
                        }).create();
                disableWearDialog.setCancelable(false);
                disableWearDialog.setCanceledOnTouchOutside(false);
                return disableWearDialog;

            case 8007:
                final Dialog disableQBDialog = new AlertDialog.Builder(PlatformUtils.asContext(getActivity()))
                        .setTitle(R.string.AlertTitle_Warning)
                        .setMessage(Utils.getResourceString(R.string.disable_qb_message_modern_ui))
                        .setPositiveButton(R.string.AlertButton_Disable, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                clearWearCredentials();
                            }
                        })
                        .setNegativeButton(R.string.ActionSheetButton_Cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                dialog.dismiss();
                                updateSwitchState();
                            }
                        }).create();
                disableQBDialog.setCancelable(false);
                disableQBDialog.setCanceledOnTouchOutside(false);
                return disableQBDialog;

            case 8005:
                final Dialog dialog5 = new AlertDialog.Builder(PlatformUtils.asContext(getActivity()))
                        .setMessage(Utils.getResourceString(R.string.disable_qb_for_others_message))
                        .setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                // Starts the relink and token fetch first, then sets
                                // is_quickbalance_on false right away, before any result arrives.
                                unlinkWearDevice();
                                Prefs.putBoolean("is_quickbalance_on", false);
                            }
                        }).setNegativeButton(R.string.ActionSheetButton_Cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                dialog.dismiss();
                                updateSwitchState();
                            }
                        }).create();
                dialog5.setCancelable(false);
                dialog5.setCanceledOnTouchOutside(false);
                return dialog5;

            case 8006:
                final Dialog dialog7 = new AlertDialog.Builder(PlatformUtils.asContext(getActivity()))
                        .setTitle(R.string.AlertTitle_Warning)
                        .setMessage(Utils.getResourceString(R.string.disable_qb_for_others_message_modern_ui))
                        .setPositiveButton(R.string.fingerprint_prompt_dialog_positive_btn_text, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                unlinkWearDevice();
                                Prefs.putBoolean("is_quickbalance_on", false);
                            }
                        }).setNegativeButton(R.string.ActionSheetButton_Cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                dialog.dismiss();
                                updateSwitchState();
                            }
                        }).create();
                dialog7.setCancelable(false);
                dialog7.setCanceledOnTouchOutside(false);
                return dialog7;

            case 8004:
                AlertDialog.Builder builder = new AlertDialog.Builder(PlatformUtils.asContext(getActivity()));
                builder.setTitle(Utils.getResourceString(R.string.AlertTitle_Sorry));
                final Dialog disabledDialog = builder.setMessage(Utils.getResourceString(R.string.qb_feature_disabled_message))
                        .setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                dialog.dismiss();
                                updateSwitchState();
                            }
                        }).create();
                disabledDialog.setCancelable(false);
                disabledDialog.setCanceledOnTouchOutside(false);
                return disabledDialog;

            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    public boolean onKeyEvent(final int keyCode, final KeyEvent keyEvent) {
        // Back is consumed here and handled by finishScreen(), so the default handling never runs.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Closing goes through finishScreen, the same call the login dialog uses after
            // starting LoginActivity.
            finishScreen();
            return true;
        } else
            return super.onKeyEvent(keyCode, keyEvent);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The switch must be found before the listener, the tint and updateSwitchState touch it.
        wearSwitch = (MaterialSwitch) findViewById(R.id.btn_qb_switch);
        Utils.tintSwitchTrack(wearSwitch, ThemeResolver.instance.getErrorColor());
        wearSwitch.setOnClickListener(switchClickListener);
        AnalyticsTracker.logPageTitle(IfsAppState.TRACK_ANDROID_WEAR_QUICK_BALANCE_SETTINGS);
        // Registers for token results from the start; enableWearPermission later removes it and
        // unlinkWearDevice sets it again.
        QuickBalanceHelper.getInstance().setResultListener(this);
        updateSwitchState();
        applyWearStyling();
    }

    /**
     * Clears credentials whatever is_quickbalance_on holds, then tells the bridge and resyncs the
     * switch.
     */
    private void clearWearCredentials() {
        QuickBalanceHelper.getInstance().clearEnabledId();

        Prefs.remove("qb_oauth_token");

        Prefs.putBoolean("is_quickbalance_on", false);
        Prefs.putBoolean("isWearPermissionEnabled", false);
        WearAccountBridge.sendPermissionStatus();

        updateSwitchState();
    }

    public final void disableWearPermission() {
        // Id and token are cleared only when is_quickbalance_on is missing or false; when it is
        // true both are kept and only the wear flag goes off.
        if (!Prefs.contains("is_quickbalance_on") || !Prefs.getBoolean("is_quickbalance_on")) {
            QuickBalanceHelper.getInstance().clearEnabledId();
            Prefs.remove("qb_oauth_token");
        }
        Prefs.putBoolean("isWearPermissionEnabled", false);
        // The flag is written before the bridge call, in the same order as enableWearPermission
        // and clearWearCredentials.
        WearAccountBridge.sendPermissionStatus();
        AnalyticsTracker.logPageTitle(IfsAppState.TRACK_ANDROID_WEAR_QUICK_BALANCE_DISABLED);

        updateSwitchState();
    }

    public final void enableWearPermission() {
        // Removes the listener until unlinkWearDevice() sets it again, so stray token results are
        // not sent to this fragment.
        QuickBalanceHelper.getInstance().setResultListener(null);

        Prefs.putBoolean("isWearPermissionEnabled", true);
        WearAccountBridge.sendPermissionStatus();
        AnalyticsTracker.logPageTitle(IfsAppState.TRACK_ANDROID_WEAR_QUICK_BALANCE_ENABLED);

        updateSwitchState();
    }

    @Override
    public void onResult(final int result) {
        // Called when the token fetch started by unlinkWearDevice() finishes. Access is granted
        // only after a stored token (0); a failure resyncs the switch from the stored flag.
        onBack();
        // The result code 0 is the only value that grants access; any other code leaves the stored
        // flag as it was and the switch is redrawn from it.
        if (result == 0)
            enableWearPermission();
        else
            updateSwitchState();
    }

    private void unlinkWearDevice() {
        // The listener is set before the fetch starts, so a result that arrives quickly still
        // reaches onResult; the enabled id is saved before the token is requested.
        showDialog(102);
        QuickBalanceHelper.getInstance().setResultListener(this);
        QuickBalanceHelper.getInstance().saveEnabledId();
        QuickBalanceHelper.getInstance().fetchOAuthToken();
    }

    // Refreshes the switch when a peer enable broadcast arrives
    public WearEnableReceiver receiver;

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume; unregistering a receiver that was never registered throws
        // IllegalArgumentException, so the two must stay matched.
        requireActivity().unregisterReceiver(receiver);
    }

    @Override
    @SuppressLint("InlinedApi")
    public void onResume() {
        super.onResume();
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; the lint suppression
        // covers the constant's newer API level.
        requireActivity().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    private void applyWearStyling() {
        styleSettingsCard();
        styleWearText();
    }

    private void updateSwitchState() {
        // A missing key reads as false, so the switch starts off until permission is stored.
        if (Prefs.getBooleanOrDefault("isWearPermissionEnabled", false))
            wearSwitch.setChecked(true);
        else
            wearSwitch.setChecked(false);
    }

    /**
     * Non-static inner class so it can call updateSwitchState; the intent's contents are ignored.
     */
    public class WearEnableReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateSwitchState();
        }
    }

    public void styleSettingsCard() {
        // Applies changes only under auto-enroll retail; otherwise the card keeps its layout
        // defaults.
        int valueInDp = 0;
        CardView cardView = (CardView) findViewById(R.id.setting_cardview);
        ViewGroup.LayoutParams params = cardView.getLayoutParams();
        ViewGroup.MarginLayoutParams selectAccountCradParams = (ViewGroup.MarginLayoutParams) params;
        valueInDp = getResources().getDimensionPixelSize(R.dimen.margin_padding_large);
        if (Utils.isAutoEnrollForRetail()) {
            final ThemeResolver theme = ThemeResolver.instance;
            cardView.setRadius(theme.getCornerRadius());
            if (!theme.isShadowEnabled()) {
                cardView.setCardElevation(cardView.getContext().getResources().getDimension(R.dimen.zero_elevation));
            }
            // Top margin uses the large padding dimension; in landscape the side margins are then
            // replaced by the tablet landscape margin while the top margin stays.
            selectAccountCradParams.setMargins(0, valueInDp, 0, 0);
            if (Utils.isLandscape()) {
                int landscapeMargin = getResources().getDimensionPixelSize(R.dimen.tablet_landscape_card_view_margin);
                selectAccountCradParams.setMargins(landscapeMargin, valueInDp, landscapeMargin, 0);
            }
            // getView() can be null here, so the background color is set only when a view exists.
            if (getView() != null) {
                getView().setBackgroundColor(theme.getPrimaryColor());
            }
        }
    }

    public void styleWearText() {
        // Typeface and color come from the theme only under auto-enroll retail; otherwise the
        // layout's styling stays.
        TextView txtView = (TextView) findViewById(R.id.android_wear_text_view);
        if (Utils.isAutoEnrollForRetail()) {
            final ThemeResolver theme = ThemeResolver.instance;
            txtView.setTypeface(theme.getRegularTypeface());
            txtView.setTextColor(theme.getPrimaryButtonColor());
        }
    }

}
