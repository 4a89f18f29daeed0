/*
 * Runs a settings screen whose single switch turns biometric login on or off for the app. A click
 * on the switch is routed by session state and the switch's new checked state, either into an
 * enrollment run or into one of several confirmation dialogs; each dialog is requested by an
 * integer id that onCreateDialog maps to its builder. Enrollment is handed to
 * FingerprintLoginManager with this fragment as the result callback, and onResult turns each
 * FingerPrintEvent state into loading changes, dialogs or status text written into the inflated
 * enroll dialog view. After most outcomes the switch is resynced from stored preferences or the
 * manager rather than trusted as clicked. The dialog-open flag, last message, last state and
 * prompt flag survive recreation through the saved instance state, and theme-driven layout tweaks
 * apply when auto-enroll is enabled.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.bankinglibrary.analytics.IfsAppState;
import app.analytics.AnalyticsTracker;
import com.banking.bankinglibrary.epoxylogin.BiometricUtils;
import com.banking.bankinglibrary.fingerprint.FingerPrintState;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.utils.AppPreferences;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.SessionTimer;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.material.materialswitch.MaterialSwitch;

import app.ui2.BankingFragment;

import app.auth.keys.FingerPrintEvent;
import app.auth.keys.FingerprintLoginManager;
import app.auth.keys.PreferenceKeysKt;
import app.session.SessionState;
import config.ConfigLoader;

/**
 * The fragment passes itself both as the host and as the ResultCallback2 to
 * FingerprintLoginManager.enroll, so enrollment events come back through onResult below.
 */
public class FingerPrintSettingsFragment extends BankingFragment implements FingerprintLoginManager.ResultCallback2 {

    /**
     * These ids are passed to showDialog and matched in onCreateDialog's switch; they must stay
     * final with constant initializers to be legal case labels, and must not collide with the
     * other ids this class shows (102 and 2).
     */
    public final int enrollDialogId = 8001;
    public final int loginRequiredDialogId = 8002;
    public final int enrollmentErrorDialogId = 8003;
    public final int logoutDialogId = 8005;

    public final int unsupportedDialogId = 8006;

    public final int disableAllDialogId = 8007;

    public final int settingsDialogId = 8008;

    public final int enrollPromptDialogId = 8009;

    public final int demoErrorDialogId = 8010;

    /**
     * Assigned in onActivityCreated; the click listener, refreshSwitchFromState and several dialog
     * buttons dereference it, so none of them may run before that.
     */
    public MaterialSwitch fingerPrintSwitch;
    /**
     * Set from the "fingerprint_prompt_enable" intent extra or from saved state; once true,
     * onActivityCreated skips re-reading the extra, so a recreated screen does not start a second
     * enrollment from the intent.
     */
    public boolean promptEnable = false;
    /**
     * Holds the enroll dialog built in startEnrollment; onDestroy dismisses it if it is still
     * showing.
     */
    public Dialog dialog;
    /**
     * The fingerprint_dialog layout from the latest createEnrollDialog or createSettingsDialog
     * call; showMessage writes into it, so one of those must have run before any status message is
     * shown.
     */
    public View dialogView;

    /**
     * Bundle keys under which onSaveInstanceState stores the four fields below and
     * onActivityCreated reads them back.
     */
    public final String dialogOpenKey = "KEY_FP_DIALOG_OPEN";
    public final String dialogMessageKey = "KEY_FP_DIALOG_MESSAGE";
    public final String enrollmentStateKey = "KEY_FP_ENROLLMENT_STATE";
    public final String promptEnableKey = "KEY_FP_PROMPT_ENABLE";

    /**
     * Goes true when the enroll dialog is built and back to false on cancel or on a terminal
     * enrollment result; if saved as true, onActivityCreated restarts enrollment.
     */
    public boolean dialogOpen = false;
    public String dialogMessage = "";
    public String enrollmentState = "";

    /**
     * The switch has already toggled when this runs, so isChecked is the state the user asked for:
     * with no session a check leads to the login-required dialog and an uncheck to the disable-all
     * dialog; with a session a check starts enrollment and an uncheck goes to the branches below.
     */
    public final View.OnClickListener switchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!BankingFragment.isSessionActive()) {

                if (fingerPrintSwitch.isChecked()) {
                    showDialog(loginRequiredDialogId);
                } else {
                    Utils.logMessage("FingerPrintSettingsFragment", "Not logged in but mFingerPrintSwitch is checked..");
                    showDialog(disableAllDialogId);
                }
            } else if (fingerPrintSwitch.isChecked()) {

                    startEnrollment();

            } else {
                // Enrolled but not using fingerprint as preferred login: the prompt state is reset
                // silently; enrolled and preferred: the logout dialog asks first; not enrolled:
                // the disable-all dialog is shown.
                String preferredLogin = AppPreferences.getString(PreferenceKeysKt.getDefaultPreferredLoginKey());
                if (FingerprintLoginManager.getInstance().isCurrentUserEnrolled() && !"fingerprint_login".equals(preferredLogin)) {
                    FingerprintLoginManager.getInstance().resetPromptState();
                    refreshSwitchFromState();
                } else if (FingerprintLoginManager.getInstance().isCurrentUserEnrolled() && "fingerprint_login".equals(preferredLogin)) {
                    showDialog(logoutDialogId);
                } else {
                    showDialog(disableAllDialogId);
                }
            }
        }
    };

    /**
     * Ids not listed here, such as 102 and 2, fall through to the base class, which builds those
     * dialogs.
     */
    @Override
    public Dialog onCreateDialog(int id) {

        switch (id) {
            case enrollDialogId:
                return createRememberDeviceDialog();
            case loginRequiredDialogId:
                return createLoginRequiredDialog();
            case enrollmentErrorDialogId:
                return createEnrollmentFailedDialog();
            case logoutDialogId:
                return createLogoutDialog();
            case unsupportedDialogId:
                return createUnsupportedDialog();
            case disableAllDialogId:
                return createDisableAllDialog();
            case settingsDialogId:
                return createSettingsDialog();
            case enrollPromptDialogId:
                return createEnrollDialog();
            case demoErrorDialogId:
                return createDemoEnrollmentErrorDialog();
            default:
                return super.onCreateDialog(id);
        }
    }

    // Shows or hides the progress dialog
    public void setLoading(Boolean isLoading) {

        if(isLoading){
            showDialog(102);
        }else{
            removeDialog(102);
        }

    }

    /**
     * Three paths: when the session says keys need not be cleared, the remember-device dialog is
     * shown (its OK unchecks the switch); when the device has no biometrics enrolled, the settings
     * dialog is shown; otherwise enrollment really starts and the session timer is reset and
     * restarted.
     */
    public final void startEnrollment() {

        if (!SessionState.getInstance().shouldClearKeys()) {
            showDialog(enrollDialogId);
        }
        else if (BiometricUtils.INSTANCE.isBiometricNotEnrolled(requireContext())) {
            showDialog(settingsDialogId);
        } else {
            // Built before enroll is called so dialogView and dialogOpen are set by the time
            // onResult may call showMessage.
            dialog = createEnrollDialog();
            FingerprintLoginManager.getInstance().enroll(this, requireContext(), this);
            SessionTimer.getInstance().resetElapsedTime();
            SessionTimer.getInstance().restartTimer();
        }
    }

    /**
     * Sets dialogOpen as a side effect of building; the dialog cannot be cancelled by back or
     * outside taps, so its single button is the only way out, and that button clears the secure
     * store, dismisses, shows the loading dialog and clears dialogOpen.
     */
    private Dialog createEnrollDialog() {
        dialogOpen = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(PlatformUtils.asContext(getActivity()));
        LayoutInflater inflater = getLayoutInflater();
        dialogView = inflater.inflate(R.layout.fingerprint_dialog, null);
        ((TextView) dialogView.findViewById(R.id.fingerprint_help_message)).setText(Utils.getResourceString(R.string.fingerprint_enroll_message));
        builder.setView(dialogView);
        builder.setTitle(R.string.fingerprint_dialog_enroll_title);
        builder.setPositiveButton(R.string.fingerprint_dialog_button_cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                FingerprintLoginManager.getInstance().clearSecureStore();
                dialog.dismiss();
                setLoading(true);
                dialogOpen = false;
            }
        });

        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Back and home both finish the hosting activity and report the event as consumed; every other
     * key returns false so it is handled elsewhere.
     */
    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {

        int eventCode = event.getKeyCode();
        boolean consumed = false;

        if (eventCode == KeyEvent.KEYCODE_BACK || eventCode == KeyEvent.KEYCODE_HOME) {

            //go home
            finishActivity();
            consumed = true;
        }
        return consumed;
    }

    /**
     * Shown for the demo-user enrollment error; its OK shares onEnrollmentErrorConfirmed with the
     * generic failure dialog, which unchecks the switch.
     */
    public final Dialog createDemoEnrollmentErrorDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.demo_user_fingerprint_enrollment_error_title)
                .setMessage(Utils.getResourceString(R.string.demo_user_fingerprint_enrollment_error))
                .setPositiveButton(R.string.AlertButton_OK,
                        (dialog, which) -> onEnrollmentErrorConfirmed(dialog, which)
                );
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Confirms turning off biometric login while it is the preferred method. OK resets the prompt
     * state, resyncs the switch and, with a session and fingerprint as preferred login, disables
     * biometrics; Cancel only resyncs, which puts back the check the user just removed.
     */
    public final Dialog createLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PlatformUtils.asContext(getActivity()));
        builder.setTitle(R.string.terminal_success_screen_title)
                .setMessage(Utils.getFormattedString(R.string.fingerprint_logout, BiometricUtils.getUnlockLabel(requireContext())))
                .setPositiveButton(R.string.AlertButton_OK,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The preferred-login check is read before resetPromptState and
                                // refreshSwitchFromState run, and its result decides whether
                                // biometrics are disabled afterwards.
                                String preferredLogin = AppPreferences.getString(PreferenceKeysKt.getDefaultPreferredLoginKey());
                                boolean removeEnabledBio = BankingFragment.isSessionActive() && "fingerprint_login".equals(preferredLogin);
                                FingerprintLoginManager.getInstance().resetPromptState();
                                refreshSwitchFromState();
                                if (BankingFragment.isSessionActive() && removeEnabledBio) {
                                    BiometricUtils.INSTANCE.setEnabled(false);
                                }
                            }
                        }
                )
                .setNegativeButton(R.string.ActionSheetButton_Cancel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        refreshSwitchFromState();
                        dialog.dismiss();
                    }
                });

        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Same OK and Cancel handling as the logout dialog; it differs only in its message and has no
     * title.
     */
    public final Dialog createDisableAllDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PlatformUtils.asContext(getActivity()));
        builder.setMessage(Utils.getFormattedString(R.string.fingerprint_disableall_message, BiometricUtils.getUnlockLabel(requireContext())))
                .setPositiveButton(R.string.AlertButton_OK,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                String preferredLogin = AppPreferences.getString(PreferenceKeysKt.getDefaultPreferredLoginKey());
                                boolean removeEnabledBio = BankingFragment.isSessionActive() && "fingerprint_login".equals(preferredLogin);
                                FingerprintLoginManager.getInstance().resetPromptState();
                                refreshSwitchFromState();
                                if (BankingFragment.isSessionActive() && removeEnabledBio) {
                                    BiometricUtils.INSTANCE.setEnabled(false);
                                }
                            }
                        }
                )
                .setNegativeButton(R.string.ActionSheetButton_Cancel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        refreshSwitchFromState();
                        dialog.dismiss();
                    }
                });

        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * The state string is stored first so showMessage and the saved instance state both see the
     * latest state. Example: an AUTHENTICATION_ERROR with the lockout code sets enrollmentState,
     * clears loading, clears the secure store and shows the too-many-attempts text.
     */
    @Override
    public void onResult(FingerPrintEvent result) {
        enrollmentState = result.getState().toString();
        switch (result.getState()) {

            case ENROLLMENT_SUCCESS:
                setLoading(false);
                dialogOpen = false;
                refreshSwitchFromState();
                break;

            case ENROLLMENT_ERROR:
            case SYSTEM_ERROR:
                setLoading(false);
                dialogOpen = false;
                showDialog(enrollmentErrorDialogId);
                break;

            case AUTHENTICATION_FAILED:
                setLoading(false);
                // A failed attempt leaves dialogOpen set, so the enroll dialog stays up for
                // another try.
                showMessage(Utils.getResourceString(R.string.fingerprint_authentication_failure), enrollmentState);
                break;

            case AUTHENTICATION_ERROR:

                setLoading(false);

                // Lockout clears the secure store; a cancel only clears loading; any other error
                // code resyncs the switch and shows the system's status message.
                if (result.getErrorCode() == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                    FingerprintLoginManager.getInstance().clearSecureStore();
                    showMessage(Utils.getResourceString(R.string.fingerprint_too_many_attempts), enrollmentState);
                } else if (result.getErrorCode() != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    refreshSwitchFromState();
                    showMessage(result.getStatusMessage(), enrollmentState);
                }
                break;

            case AUTHENTICATION_HELP:
                setLoading(false);
                showMessage(result.getStatusMessage(), enrollmentState);
                break;

            case TIMEOUT_ERROR:
                setLoading(false);
                // Id 2 is not matched in onCreateDialog, so the base class builds this dialog.
                showDialog(2);
                break;


            case AUTHENTICATION_PARTIAL_SUCCESS:
                // Loading is turned on rather than off here, and because the state matches
                // AUTHENTICATION_PARTIAL_SUCCESS, showMessage paints the text green.
                setLoading(true);
                showMessage(Utils.getResourceString(R.string.fingerprint_authentication_partial_success), enrollmentState);
                break;

            case DEMO_USER_FINGERPRINT_ENROLLMENT_ERROR:
                setLoading(false);
                dialogOpen = false;
                showDialog(demoErrorDialogId);
                break;

            default:
                setLoading(false);
                break;
        }
    }

    /**
     * Shown for ENROLLMENT_ERROR and SYSTEM_ERROR; OK unchecks the switch through
     * onEnrollmentErrorConfirmed.
     */
    public final Dialog createEnrollmentFailedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PlatformUtils.asContext(getActivity()));
        builder.setTitle(R.string.keyword_sorry)
                .setMessage(Utils.getResourceString(R.string.fingerprint_enrollment_error))
                .setPositiveButton(R.string.AlertButton_OK,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                onEnrollmentErrorConfirmed(dialog, id);
                            }
                        }
                );
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * setChecked does not fire the switch's OnClickListener, so unchecking here does not loop back
     * into another dialog.
     */
    public final void onEnrollmentErrorConfirmed(DialogInterface dialog, int id) {
        fingerPrintSwitch.setChecked(false);
        dialog.dismiss();
    }

    /**
     * Shown when the device has no biometrics enrolled; the icon is the fingerprint one when the
     * manager reports support and the face one otherwise.
     */
    public final Dialog createSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PlatformUtils.asContext(getActivity()));
        LayoutInflater inflater = getLayoutInflater();
        dialogView = inflater.inflate(R.layout.fingerprint_dialog, null);
        ImageView iconImg = (ImageView) dialogView.findViewById(R.id.biometric_icon);
        if (FingerprintLoginManager.getInstance().isSupported()) {
            iconImg.setImageResource(R.drawable.biometric_finger_print_unlock_icon);
        } else {
            iconImg.setImageResource(R.drawable.biometric_face_unlock_icon);
        }
        ((TextView) dialogView.findViewById(R.id.fingerprint_help_message)).setText(Utils.getResourceString(R.string.fingerprint_enable_settings_message));
        builder.setView(dialogView);
        builder.setTitle(R.string.fingerprint_dialog_enroll_title);
        builder.setPositiveButton(R.string.fingerprint_dialog_button_settings, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                // Opens the system's general settings screen with request code 0; the switch is
                // left as it is.
                Intent intent = new Intent("android.settings.SETTINGS");
                startActivityForResult(intent, 0);
                dialog.dismiss();
            }
        });

        // Cancel only dismisses, so the switch keeps whatever state the click gave it.
        builder.setNegativeButton(R.string.fingerprint_dialog_button_cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Enabling needs a signed-in session; OK unchecks the switch, opens LoginActivity and finishes
     * the current activity, so the user returns to this screen only by navigating again.
     */
    public final Dialog createLoginRequiredDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PlatformUtils.asContext(getActivity()));
        builder.setTitle(R.string.keyword_sorry)
                .setMessage(Utils.getFormattedString(R.string.fingerprint_login_to_enable_message, BiometricUtils.getUnlockLabel(requireContext())))
                .setPositiveButton(R.string.AlertButton_OK,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                fingerPrintSwitch.setChecked(false);
                                dialog.dismiss();
                                startActivity(new Intent(context, LoginActivity.class));
                                finishActivity();
                            }
                        }
                );
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    /**
     * Informational only; OK dismisses and changes no state.
     */
    public final Dialog createUnsupportedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PlatformUtils.asContext(getActivity()));
        builder.setMessage(Utils.getResourceString(R.string.fingerprint_device_unsupported))
                .setPositiveButton(R.string.AlertButton_OK,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                )

        ;
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Shown when the session says keys need not be cleared; OK unchecks the switch so it does not
     * claim an enrollment that never started.
     */
    public final Dialog createRememberDeviceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PlatformUtils.asContext(getActivity()));
        builder.setMessage(Utils.getFormattedString(R.string.fingerprint_remember_device_enable_message, BiometricUtils.getUnlockLabel(requireContext())))
                .setPositiveButton(R.string.AlertButton_OK,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                fingerPrintSwitch.setChecked(false);
                                dialog.dismiss();
                            }
                        }
                );
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * With a session the switch mirrors whether preferences hold the key resolved from the TIN
     * flag (second argument false); without one it mirrors whether the manager holds a stored
     * fingerprint. Changing it here does not trigger the click listener.
     */
    public final void refreshSwitchFromState() {
        if (BankingFragment.isSessionActive()) {
            fingerPrintSwitch.setChecked(AppPreferences.contains(
                    PreferenceKeysKt.resolveBioIdKey(SessionState.getInstance().isTinEnabled(), false)));
        } else {
            fingerPrintSwitch.setChecked(FingerprintLoginManager.getInstance().hasStoredFingerprint());
        }
    }

    /**
     * The order matters: the switch is found and wired before it is synced, syncing happens before
     * saved state is restored, and restoring may restart enrollment and show the last message
     * again before the intent extra is checked.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHeaderVisibility(0);
        TextView biometricHeaderText = (TextView) findView(R.id.biometric_header_text);
        biometricHeaderText.setText(BiometricUtils.getUnlockLabel(requireContext()));
        fingerPrintSwitch = (MaterialSwitch) findView(R.id.fingerprint_switch);
        fingerPrintSwitch.setOnClickListener(switchClickListener);
        //custom disclaimer for fingerprint
        FISpecificConfiguration fiSpecificConfiguration = ConfigLoader.getConfiguration(FISpecificConfiguration.class);

        // The configured disclaimer replaces the layout's text only when it is non-empty; with no
        // configuration or an empty label the layout's text stays.
        if (fiSpecificConfiguration != null) {
            String disclaimer = fiSpecificConfiguration.getFingerPrint().getLabel().getString();

            if (!TextUtils.isEmpty(disclaimer)) {
                TextView fingerPrintDisclaimer = (TextView) findView(R.id.fp_disclaimer);
                fingerPrintDisclaimer.setText(disclaimer);
            }
        }
        refreshSwitchFromState();
        if (savedInstanceState != null) {
            dialogOpen = savedInstanceState.getBoolean(dialogOpenKey, false);
            dialogMessage = savedInstanceState.getString(dialogMessageKey, "");
            enrollmentState = savedInstanceState.getString(enrollmentStateKey, "");
            promptEnable = savedInstanceState.getBoolean(promptEnableKey, false);

            // startEnrollment runs first because on its enrollment path it inflates the dialogView
            // that showMessage writes into.
            if (dialogOpen) {
                startEnrollment();
                showMessage(dialogMessage, enrollmentState);
            }
        }

        // Read only when promptEnable was not already restored as true and the launching intent
        // carries extras; a missing key reads as false.
        if (getActivity() != null && !promptEnable && getActivity().getIntent().getExtras() != null) {
            promptEnable = getActivity().getIntent().getExtras().getBoolean("fingerprint_prompt_enable");

            if (promptEnable) {
                startEnrollment();
            }
        }

        // Logs the face-unlock page title when face unlock is available and the fingerprint page
        // title otherwise.
        if (BiometricUtils.isFaceIdAvailable(requireContext())) {
            AnalyticsTracker.logPageTitle(IfsAppState.TRACK_FACE_UNLOCK_SETTINGS_PAGE);
        } else {
            AnalyticsTracker.logPageTitle(IfsAppState.TRACK_FINGERPRINT_ID_SETTINGS_PAGE);
        }

        applyLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates with a null parent, so the root's layout params come from the container the base
     * class attaches it to; the switch track is tinted with the theme's error color.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LayoutInflater createInflater = createInflater(inflater);
        rootView = createInflater.inflate(R.layout.fingerprint_settings_layout, null);
        int primaryColor = ThemeResolver.instance.getErrorColor();
        Utils.tintSwitchTrack((MaterialSwitch) findView(R.id.fingerprint_switch), primaryColor);
        return rootView;
    }

    /**
     * Runs on every destruction, including recreation after a configuration change, so the secure
     * store is cleared even when onActivityCreated later restarts enrollment from saved state.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        FingerprintLoginManager.getInstance().clearSecureStore();
    }

    /**
     * Saves exactly the four fields that onActivityCreated reads back under the same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(dialogOpenKey, dialogOpen);
        outState.putString(dialogMessageKey, dialogMessage);
        outState.putString(enrollmentStateKey, enrollmentState);
        outState.putBoolean(promptEnableKey, promptEnable);
    }

    /**
     * Writes into the fingerprint_message view of dialogView and keeps the text in dialogMessage
     * so it can be shown again after recreation; only the partial-success state changes the text
     * color.
     */
    public final void showMessage(String message, String enrollmentState) {
        TextView statusMessage = (TextView) dialogView.findViewById(R.id.fingerprint_message);
        statusMessage.setText(message);

        if (enrollmentState != null && enrollmentState.equals(FingerPrintState.AUTHENTICATION_PARTIAL_SUCCESS.toString())) {
            statusMessage.setTextColor(getResources().getColor(R.color.green));
        }
        dialogMessage = message;
    }

    /**
     * Each step reads Utils.isAutoEnrollEnabled, and without it the screen keeps the spacing and
     * styling from its layout.
     */
    public final void applyLayout() {

        adjustCardLayout();
        adjustHeaderPadding();
        adjustSwitchMargins();
        adjustConstraints();
    }

    /**
     * With auto-enroll, portrait uses zero side margins and landscape uses the tablet card margin;
     * corner radius comes from the theme, elevation drops to zero when shadows are off, and the
     * root view takes the primary color. Layout params are reapplied in every case.
     */
    public final void adjustCardLayout() {
        CardView cardView = (CardView) findView(R.id.biometric_card_view);
        ViewGroup.MarginLayoutParams cardViewLayoutParams = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
        if (Utils.isAutoEnrollEnabled()) {
            if (!Utils.isLandscape()) {
                cardViewLayoutParams.setMarginStart(0);
                cardViewLayoutParams.setMarginEnd(0);
            } else {

                int margin = getResources().getDimensionPixelSize(R.dimen.tablet_landscape_card_view_margin);
                cardViewLayoutParams.setMarginStart(margin);
                cardViewLayoutParams.setMarginEnd(margin);
            }

            ThemeResolver themeResolver = ThemeResolver.instance;
            cardView.setRadius(themeResolver.getCornerRadius());
            if (!themeResolver.isShadowEnabled()) {
                Context context = cardView.getContext();
                float zeroElevation = context.getResources().getDimension(R.dimen.zero_elevation);
                cardView.setCardElevation(zeroElevation);
            }

            if (getView() != null) {
                getView().setBackgroundColor(themeResolver.getPrimaryColor());
            }
        }
        cardView.setLayoutParams(cardViewLayoutParams);
        cardView.requestLayout();
    }

    /**
     * The layout's constraints are cloned and re-applied every time; only with auto-enroll is the
     * scroll view's top pinned to the bottom of the header with no margin.
     */
    public final void adjustConstraints() {
        ConstraintLayout fingerprintLayout = (ConstraintLayout) findView(R.id.fingerprint_enable_layout);
        TextView headerText = (TextView) findView(R.id.biometric_header_text);
        ScrollView scrollView = (ScrollView) findView(R.id.fp_scrollview);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(fingerprintLayout);
        if (Utils.isAutoEnrollEnabled()) {
            constraintSet.connect(scrollView.getId(), ConstraintSet.TOP, headerText.getId(), ConstraintSet.BOTTOM, 0);
        }
        constraintSet.applyTo(fingerprintLayout);
    }

    /**
     * Looks the switch up again instead of using the field; it is the same view. With auto-enroll
     * it sets 24dp margins on all four sides of the params and tints the track with the error
     * color again.
     */
    public final void adjustSwitchMargins() {
        MaterialSwitch fingerPrintSwitch = (MaterialSwitch) findView(R.id.fingerprint_switch);
        ViewGroup.MarginLayoutParams switchLayoutParams = (ViewGroup.MarginLayoutParams) fingerPrintSwitch.getLayoutParams();
        int paddingSize = getResources().getDimensionPixelSize(R.dimen.margin_padding_24dp);

        if (Utils.isAutoEnrollEnabled()) {
            switchLayoutParams.setMargins(paddingSize, paddingSize, paddingSize, paddingSize);
            final int color = ThemeResolver.instance.getErrorColor();
            Utils.tintSwitchTrack(fingerPrintSwitch, color);
        }
    }

    /**
     * With auto-enroll the header gets the large start padding and keeps its other sides, while
     * the disclaimer keeps its top, gets 24dp on start and end and the large size at the bottom;
     * both then take theme typefaces, text appearances and button colors.
     */
    public final void adjustHeaderPadding() {
        TextView fingerPrintDisclaimer = (TextView) findView(R.id.fp_disclaimer);
        TextView headerText = (TextView) findView(R.id.biometric_header_text);

        int disclaimerStartPadding;
        int disclaimerEndPadding;
        int disclaimerTopPadding = fingerPrintDisclaimer.getPaddingTop();
        int disclaimerBottomPadding = getResources().getDimensionPixelSize(R.dimen.margin_padding_large);

        int headerStartPadding = getResources().getDimensionPixelSize(R.dimen.margin_padding_large);
        int headerTopPadding = headerText.getPaddingTop();
        int headerEndPadding = headerText.getPaddingEnd();
        int headerBottomPadding = headerText.getPaddingBottom();

        if (Utils.isAutoEnrollEnabled()) {
            disclaimerStartPadding = getResources().getDimensionPixelSize(R.dimen.margin_padding_24dp);
            disclaimerEndPadding = getResources().getDimensionPixelSize(R.dimen.margin_padding_24dp);

            fingerPrintDisclaimer.setPadding(disclaimerStartPadding, disclaimerTopPadding, disclaimerEndPadding, disclaimerBottomPadding);
            headerText.setPadding(headerStartPadding, headerTopPadding, headerEndPadding, headerBottomPadding);
            headerText.setTextAppearance(R.style.heading_level_3_modern_ui);
            fingerPrintDisclaimer.setTextAppearance(R.style.heading_level_4_modern_ui);

            ThemeResolver themeResolver = ThemeResolver.instance;
            headerText.setTypeface(themeResolver.getRegularTypeface());
            headerText.setTextColor(themeResolver.getPrimaryButtonColor());

            fingerPrintDisclaimer.setTypeface(themeResolver.getRegularTypeface());
            fingerPrintDisclaimer.setTextColor(themeResolver.getPrimaryButtonTextColor());
        }
    }
}
