/*
 * Runs the quick balance settings screen, where one switch turns quick balance on or off for the
 * current device. A tap goes to switchClickListener, which checks the session, the config and the
 * stored preferences "qb_enabled_id", "qb_oauth_token", "is_quickbalance_on" and
 * "isWearPermissionEnabled". It then enables directly, starts the token flow, disables, or shows
 * one of the dialogs that createDialog builds by id. The token flow is handled in onResult, the
 * QuickBalanceHelper.ResultListener callback this fragment registers in onActivityCreated. After
 * changes and cancels, refreshSwitchState resyncs the switch from "is_quickbalance_on", and the
 * enable and disable paths broadcast an update to QuickBalanceWidgetProvider.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.Prefs;
import com.banking.bankinglibrary.utils.QuickBalanceHelper;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.widget.QuickBalanceWidgetProvider;
import com.google.android.material.materialswitch.MaterialSwitch;

import app.ui2.BankingFragment;

import config.ConfigLoader;

import app.analytics.AnalyticsTracker;

public class QuickBalanceSettingsFragment extends BankingFragment implements QuickBalanceHelper.ResultListener {


    /**
     * Assigned in onActivityCreated and null until then; the listeners and dialogs below depend on
     * it. refreshSwitchState keeps its checked state equal to the "is_quickbalance_on" preference.
     */
    public MaterialSwitch quickBalanceSwitch;

    /**
     * Runs last in onActivityCreated, after the switch and the disclaimer are set up.
     */
    private void setupViews() {
        styleDeviceCard();
        setupHeader();
    }

    private void setupHeader() {
        TextView qbHeader = findView(R.id.qb_header_text);
        // Only the auto-enroll retail look restyles and retitles the header, and otherwise the
        // layout's own text stays.
        if (Utils.isAutoEnrollForRetail()) {
            ThemeResolver themeResolver = ThemeResolver.INSTANCE;
            qbHeader.setTypeface(themeResolver.getRegularTypeface());
            qbHeader.setTextColor(themeResolver.getPrimaryButtonColor());
            qbHeader.setText(Utils.capitalize(Utils.getResourceString(R.string.qb_text)));
        }
    }

    /**
     * Shown as id 8002 in the plain look when a tap turns the switch off with no session, or while
     * the registration is not active for this user. OK fully disables, and Cancel resyncs the
     * switch, which the tap has already flipped.
     */
    public final Dialog createDisableDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(PlatformUtils.asContext(this.getActivity()));

        builder.setMessage(Utils.getResourceString(R.string.disable_qb_message))
        .setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                disableQuickBalanceNow();
            }
        })
        .setNegativeButton(R.string.ActionSheetButton_Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                refreshSwitchState();
            }
        });

        AlertDialog alertDialog = builder.create();
        // The dialog closes only through its buttons, and each button either changes the
        // preference or resyncs the switch.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    /**
     * Auto-enroll retail variant of createDisableDialog, shown as id 8006, with a warning title
     * and a Disable button. It behaves the same.
     */
    public final Dialog createDisableModernDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(PlatformUtils.asContext(this.getActivity()));

        builder.setTitle(R.string.AlertTitle_Warning)
                .setMessage(Utils.getResourceString(R.string.disable_qb_message_modern_ui))
                .setPositiveButton(R.string.AlertButton_Disable, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        disableQuickBalanceNow();
                    }
                })
                .setNegativeButton(R.string.ActionSheetButton_Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        refreshSwitchState();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    /**
     * Shown as id 8005 when a tap turns the switch on but the stored registration is not active
     * for this user. OK starts the token flow, which calls saveEnabledId, and then clears
     * "isWearPermissionEnabled". Cancel resyncs the switch.
     */
    public final Dialog createDisableForOthersDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PlatformUtils.asContext(this.getActivity()));

        builder.setMessage(Utils.getResourceString(R.string.disable_qb_for_others_message))
                .setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        startAuthenticationFlow();
                        Prefs.putBoolean("isWearPermissionEnabled", false);
                    }
                })
                .setNegativeButton(R.string.ActionSheetButton_Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        refreshSwitchState();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        return alertDialog;
    }

    /**
     * Auto-enroll retail variant of createDisableForOthersDialog, shown as id 8007. The positive
     * button reuses the fingerprint prompt's positive label and acts the same way.
     */
    public final Dialog createDisableForOthersModernDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PlatformUtils.asContext(this.getActivity()));
        builder.setTitle(R.string.AlertTitle_Warning)
                .setMessage(Utils.getResourceString(R.string.disable_qb_for_others_message_modern_ui))
                .setPositiveButton(R.string.fingerprint_prompt_dialog_positive_btn_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        startAuthenticationFlow();
                        Prefs.putBoolean("isWearPermissionEnabled", false);
                    }
                })
                .setNegativeButton(R.string.ActionSheetButton_Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        refreshSwitchState();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        return alertDialog;
    }

    /**
     * Id 8001, shown when the switch is turned on with no session. OK unchecks the switch, opens
     * LoginActivity through hostContext and then closes this screen.
     */
    public final Dialog createLoginRequiredDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(PlatformUtils.asContext(this.getActivity()));
        builder.setTitle(R.string.keyword_sorry)
               .setMessage(Utils.getResourceString(R.string.login_to_enable_qb_message))
               .setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                quickBalanceSwitch.setChecked(false);
                dialog.dismiss();
                startActivity(new Intent(hostContext, LoginActivity.class));
                QuickBalanceSettingsFragment.this.finishScreen();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        return alertDialog;
    }

    /**
     * Id 8004, for a logged-in tap that turns the switch on while the config has the feature
     * disabled. OK only dismisses.
     */
    public final Dialog createFeatureDisabledDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PlatformUtils.asContext(this.getActivity()));
        builder.setTitle(Utils.getResourceString(R.string.AlertTitle_Sorry));
        builder.setMessage(Utils.getResourceString(R.string.qb_feature_disabled_message)).setPositiveButton(R.string.AlertButton_OK,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        return alertDialog;
    }

    /**
     * A missing preference counts as false. Example: with "isWearPermissionEnabled" true, the
     * enabled id and the token stay and only "is_quickbalance_on" becomes false. The switch uses
     * this path, with no confirmation, when the registration is active for the user.
     */
    public final void disableWithPermissionCheck() {
        // Keep the registration while wear access still relies on it
        if(!Prefs.contains("isWearPermissionEnabled") || !Prefs.getBoolean("isWearPermissionEnabled")) {
             QuickBalanceHelper.getInstance().clearEnabledId();
             Prefs.remove("qb_oauth_token");
        }
        Prefs.putBoolean("is_quickbalance_on", false);
        refreshSwitchState();
        sendWidgetUpdateBroadcast();
    }

    /**
     * A full reset used by the disable dialogs. Unlike disableWithPermissionCheck, it always drops
     * the enabled id and the token and also clears "isWearPermissionEnabled". The switch resync
     * comes before the wear flag is cleared, which does not matter because refreshSwitchState
     * reads only "is_quickbalance_on".
     */
    public final void disableQuickBalanceNow() {
        QuickBalanceHelper.getInstance().clearEnabledId();
        Prefs.remove("qb_oauth_token");
        Prefs.putBoolean("is_quickbalance_on", false);
        refreshSwitchState();

        Prefs.putBoolean("isWearPermissionEnabled", false);

        sendWidgetUpdateBroadcast();
    }

    /**
     * Called from the switch when an id and a token are already stored, and from onResult after a
     * successful token fetch. It sends no broadcast itself; both callers send the widget update.
     */
    public final void enableQuickBalanceNow() {
        QuickBalanceHelper.getInstance().saveRegDdState();
        AnalyticsTracker.logAppEvent(IfsAppEvent.QUICK_BALANCE_ENABLE_SUCCESS);
        Prefs.putBoolean("is_quickbalance_on", true);
        refreshSwitchState();
    }

    /**
     * Shows dialog 102, which createDialog passes to the superclass, then stores the enabled id
     * and requests a token. The fragment is registered as the helper's ResultListener, and
     * onResult handles the outcome.
     */
    public final void startAuthenticationFlow() {
        showDialog(102);
        QuickBalanceHelper.getInstance().saveEnabledId();
        QuickBalanceHelper.getInstance().fetchOAuthToken();
    }

    /**
     * Applies the same card styling as the quick access screen, gated on
     * Utils.isAutoEnrollForRetail at each call. In landscape the zero side margins are replaced by
     * the tablet margin, with a large top margin.
     */
    public final void styleDeviceCard() {
        CardView cardView = findView(R.id.current_device_card_view);
        final ViewGroup.MarginLayoutParams cardViewLayoutParams = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();

        if (Utils.isAutoEnrollForRetail()) {
            ThemeResolver themeResolver = ThemeResolver.INSTANCE;
            cardView.setRadius(themeResolver.getCornerRadius());

            if (!themeResolver.isShadowEnabled()) {
                float elevation = cardView.getContext().getResources().getDimension(R.dimen.zero_elevation);
                cardView.setCardElevation(elevation);
            }

            cardViewLayoutParams.setMarginStart(0);
            cardViewLayoutParams.setMarginEnd(0);

            if(Utils.isLandscape()) {
                int cardViewMargin = this.getResources().getDimensionPixelSize(R.dimen.tablet_landscape_card_view_margin);
                cardViewLayoutParams.setMargins(cardViewMargin, this.getResources().getDimensionPixelSize(R.dimen.margin_padding_large), cardViewMargin,0);
            }

            if(getView() != null) {
                getView().setBackgroundColor(themeResolver.getPrimaryColor());
            }
        }
    }

    /**
     * Sends an explicit broadcast with the custom UPDATE action to QuickBalanceWidgetProvider
     * after an enable or a disable. It uses getActivity(), so the fragment must be attached.
     */
    public final void sendWidgetUpdateBroadcast() {
        Context context = this.getActivity();
        Intent maWidgetIntent = new Intent(context, QuickBalanceWidgetProvider.class);
        maWidgetIntent.setAction("com.banking.bankinglibrary.widget.action.UPDATE");
        context.sendBroadcast(maWidgetIntent);
    }

    public final void refreshSwitchState() {
        // A missing preference reads as false, so the switch shows off until quick balance has
        // been enabled.
        if(Prefs.getBooleanOrDefault("is_quickbalance_on", false)) {
            quickBalanceSwitch.setChecked(true);
        } else {
            quickBalanceSwitch.setChecked(false);
        }
    }

    /**
     * isChecked() already reflects the tap, because the switch toggles before its click listener
     * runs. Examples: logged in, switching on, config enabled, "qb_enabled_id" and
     * "qb_oauth_token" stored and the registration active gives a widget broadcast and a direct
     * enable. The same case with no token starts the token flow. With no session, switching on
     * shows login dialog 8001.
     */
    public final View.OnClickListener switchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View quickBalanceSwitchView) {

            if(!isSessionActive()) {
                if (quickBalanceSwitch.isChecked()) {
                    showDialog(8001);
                } else {
                    Utils.logMessage("QuickBalanceSettingsFragment", "Not logged in but mQBSwitch is checked..");
                    if(Utils.isAutoEnrollForRetail()) {
                        showDialog(8006);
                    } else {
                        showDialog(8002);
                    }
                }
            } else {
                if (quickBalanceSwitch.isChecked()) {
                    if(!QuickBalanceHelper.getInstance().isQuickBalanceEnabledByConfig()) {
                        showDialog(8004);
                    } else {
                        // With no stored enabled id there is no registration yet, so the token
                        // flow creates one.
                        if(!Prefs.contains("qb_enabled_id")) {
                            startAuthenticationFlow();

                        } else {
                            if(QuickBalanceHelper.getInstance().isQuickBalanceActiveForUser()) {
                                if(!Prefs.contains("qb_oauth_token")) {
                                    startAuthenticationFlow();
                                } else {
                                    sendWidgetUpdateBroadcast();
                                    enableQuickBalanceNow();
                                }
                            } else {
                                // The stored registration is not active for this user, so dialog
                                // 8005 or 8007 asks before the token flow replaces it.
                                if(Utils.isAutoEnrollForRetail()) {
                                    showDialog(8007);
                                } else {
                                    showDialog(8005);
                                }
                            }
                        }
                    }
                } else {
                    // Turning the switch off while the registration is active disables at once
                    // with no dialog. Otherwise the disable dialog offers a full reset.
                    if(QuickBalanceHelper.getInstance().isQuickBalanceActiveForUser()) {
                        disableWithPermissionCheck();
                    } else {
                        if(Utils.isAutoEnrollForRetail()) {
                            showDialog(8006);
                        } else {
                            showDialog(8002);
                        }
                    }
                }
            }
        }
    };

    @Override
    public Dialog createDialog(int id) {
        // Maps the ids passed to showDialog in this class to their builders. Any other id, such as
        // 102 from startAuthenticationFlow, goes to the superclass.
        switch (id) {
            case 8001:
                return createLoginRequiredDialog();
            case 8002:
                return createDisableDialog();
            case 8004:
                return createFeatureDisabledDialog();
            case 8005:
                return createDisableForOthersDialog();
            case 8006:
                return createDisableModernDialog();
            case 8007:
                return createDisableForOthersModernDialog();
            default:
                return super.createDialog(id);

        }
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // Back closes this screen and marks the event handled, and other keys go to the
        // superclass.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finishScreen();
            return true;
        }
        else {
            return super.onKeyEvent(keyCode, event);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (Utils.isAutoEnrollForRetail()) {
            // INVISIBLE rather than GONE hides the header but keeps its space in the layout.
            setHeaderVisibility(View.INVISIBLE);
        } else {
            setHeaderVisibility(View.VISIBLE);
        }

        quickBalanceSwitch = findView(R.id.btn_qb_switch);
        quickBalanceSwitch.setOnClickListener(switchClickListener);
        ThemeResolver themeResolver = ThemeResolver.INSTANCE;
        // The switch track is tinted with the theme's error color. The fragment registers as the
        // helper's ResultListener so that onResult receives token results, and the switch is then
        // synced from the stored preference.
        Utils.tintSwitchTrack(quickBalanceSwitch, themeResolver.getErrorColor());
        QuickBalanceHelper.getInstance().setResultListener(this);

        refreshSwitchState();

        FISpecificConfiguration tempConfig = ConfigLoader.load(FISpecificConfiguration.class);
        TextView disclaimer = findView(R.id.qb_disclaimer);
        // With no config the disclaimer keeps the layout's text. A non-empty configured label
        // wins, and an empty or null one falls back to the default string for the current look.
        if(tempConfig != null) {
            String disclaimerText = tempConfig.getQuickBalance().getQuickBalanceDisclaimer().getQBDisclaimerLabel().getString();

            if(!TextUtils.isEmpty(disclaimerText)) {
                disclaimer.setText(disclaimerText);
            } else {
                if (Utils.isAutoEnrollForRetail()) {
                    disclaimer.setTypeface(themeResolver.getRegularTypeface());
                    disclaimer.setTextColor(themeResolver.getPrimaryButtonTextColor());
                    disclaimer.setText(R.string.qb_disclaimer_default_text_modern_ui);
                } else {
                    disclaimer.setText(R.string.qb_disclaimer_default_text);
                }
            }
        }
        // Card and header styling run last, and by now getView() returns the view created in
        // onCreateView, so styleDeviceCard can set the background.
        setupViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater i = createInflater(inflater);
        // Inflated without a parent; the view is kept in rootView and returned.
        View v = i.inflate(R.layout.qb_settings_layout, null);
        rootView = v;
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onResult(int error) {
        // onBack runs before anything else. Error 0 counts as success, enables quick balance and
        // refreshes the widget; 1 is logged and the switch is resynced.
        this.onBack();

        if(error == 0) {
            // enableQuickBalanceNow already resyncs the switch, so only the widget broadcast
            // follows.
            this.enableQuickBalanceNow();
            Utils.logMessage("QuickBalanceSettingsFragment", "onAuth2TokenResponse - Success!");
            sendWidgetUpdateBroadcast();
        }

        // Codes other than 0 and 1 do nothing beyond onBack and leave the switch and the
        // preferences unchanged.
        if(error == 1) {
            Utils.logMessage("QuickBalanceSettingsFragment", "onAuth2TokenResponse - Failure!");
            refreshSwitchState();
        }
    }
}
