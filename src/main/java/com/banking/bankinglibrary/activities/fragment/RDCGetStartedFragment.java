/*
 * Decides what the user sees on entering remote check deposit: it asks for the registration
 * status, then forwards to the deposit screen, shows terms with Accept and Decline, shows a
 * server-supplied HTML page, or shows an inline network error. currentLayout holds that choice: 0
 * shows nothing, 1 the error panel, 2 the deposit screen, 3 the terms, 4 the web page and 5 the
 * deposit screen with error text. loadRegistrationStatus sets it from the session's data container
 * when a refresh is requested, and showCurrentLayout turns it into views. The layout, request type
 * and registration flags are saved and restored across restarts. The decline and phone dialogs are
 * built in onCreateDialog, and calling support goes through a CALL_PHONE permission check.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.branding.theme.ThemeColors;
import app.branding.theme.BrandingTheme;
import config.ConfigLoader;
import app.session.SessionState;
import text.TextHelper;
import app.ui2.RdcCaptureActivity;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.DepositCheckActivity;
import com.banking.bankinglibrary.activities.EnsentaModernUIDepositCheckActivity;
import com.banking.bankinglibrary.branding.MUIBrandingManager;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCAcceptRegistrationDataContainer;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCRegistrationDataContainer;
import com.banking.bankinglibrary.model.request.beans.RDCAcceptRegistrationInfoObj;
import com.banking.bankinglibrary.model.request.beans.RDCRegistrationInfoObj;
import com.banking.bankinglibrary.utils.PermissionUtils;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.Prefs;
import com.banking.bankinglibrary.utils.RemoteDepositUtils;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.utils.VertifyHardErrors;
import com.google.android.material.button.MaterialButton;

public class RDCGetStartedFragment extends RdcCaptureActivity {

    /**
     * At most one of these three panels is made visible, by showCurrentLayout or showErrorLayout.
     */
    public View notRegisteredLayout;
    public View webviewLayout;
    public View errorLayout;
    /**
     * Holds whichever response was read last, either the registration status or the accept result;
     * assigning an RDCRegistrationDataContainer here requires that type to be assignable to this
     * field's type.
     */
    public RDCAcceptRegistrationDataContainer dataContainer;
    /**
     * -1 until a state is chosen; the other values follow the switch in showCurrentLayout.
     */
    public int currentLayout = -1;
    /**
     * 1001 is set when the status request starts, 1002 when Accept is pressed, and -1 otherwise;
     * loadRegistrationStatus uses it to choose which container to read.
     */
    public int currentRequestType = -1;
    public boolean isUserRegistered = false;
    /**
     * Once true, it forces the error panel after every restore in onActivityCreated.
     */
    public boolean isErrorResponseReceived = false;
    /**
     * Set when the status came from the accept container; on restore it decides which container
     * type is read back from SessionState.
     */
    public boolean isUserTocAccepted = false;

    /**
     * Reads the configured support number again on each call; callers reach it only after the
     * permission check or a granted permission result.
     */
    private void callSupportPhone() {
        FISpecificConfiguration config = ConfigLoader.load(FISpecificConfiguration.class);
        String phoneNumber = config.getPhone().getPhoneNumber();
        Utils.callPhone(phoneNumber);
    }

    @Override
    public boolean canShowErrorDialog() {
        currentRequestType = -1;
        isErrorResponseReceived = true;
        currentLayout = 1;
        showCurrentLayout();
        return true;
    }

    @Override
    public void logoutAndRedirect() {
        resetOnExit();
        super.logoutAndRedirect();
    }

    @Override
    public void onRefreshRequested() {
        Prefs.putBoolean("updateAcc", false);
        loadRegistrationStatus();
        currentRequestType = -1;
    }

    @Override
    public Dialog onCreateDialog(int id) {
        FISpecificConfiguration config = ConfigLoader.load(FISpecificConfiguration.class);
        String phoneNumber = config.getPhone().getPhoneNumber();
        switch (id) {
            case 115:
                return createPhoneDialog(phoneNumber);
            case 104:
                return createDeclinedDialog(phoneNumber);
        }
        return super.onCreateDialog(id);
    }

    /**
     * The dialog cannot be cancelled, so the user must press a button, and each button calls
     * onBack. A tablet gets the labelled number with only a Cancel button. Otherwise the bare
     * number comes with Cancel and Call.
     */
    public final AlertDialog createPhoneDialog(String phoneNumber) {
        FragmentActivity activity = requireActivity();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        TextView textView = new TextView(activity);
        textView.setTextSize(18f);
        textView.setMinimumWidth(220);
        alertDialogBuilder.setCancelable(false);
        if (PlatformUtils.isTablet()) {
            String numberMessage = Utils.getResourceString(R.string.phone_number) + phoneNumber;
            textView.setPadding(0, 40, 0, 0);
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            textView.setText(numberMessage);
            alertDialogBuilder.setView(textView);
            alertDialogBuilder
                    .setPositiveButton(Utils
                            .getResourceString(R.string.ActionSheetButton_Cancel), (dialog, id) -> onCancelDialogClicked(dialog, id));
        } else {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setText(phoneNumber);
            alertDialogBuilder.setView(textView);
            alertDialogBuilder
                    .setNegativeButton(Utils.getResourceString(R.string.ActionSheetButton_Cancel), (dialog, id) -> onCallDialogCancelClicked(dialog, id));
            alertDialogBuilder
                    .setPositiveButton(Utils.getResourceString(R.string.ActionSheetButton_Call), (dialog, id) -> onCallDialogCallClicked(dialog, id));
        }
        return alertDialogBuilder.create();
    }

    /**
     * The Contact or Call button is added only when a non-empty number is configured, labelled
     * contact_us on a tablet and call_us otherwise; OK only calls onBack.
     */
    public final AlertDialog createDeclinedDialog(String phoneNumber) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireActivity());
        alertDialogBuilder.setMessage(Utils.getFormattedString(R.string.RDC_warning_text
                , Utils.getResourceString(R.string.check_deposit_header))).setCancelable(false).setTitle(R.string.AlertTitle_Declined)
                .setNegativeButton(R.string.AlertButton_OK, (dialog, which) -> onDeclinedDialogOkClicked(dialog, which));
        if (phoneNumber != null && phoneNumber.length() > 0) {
            alertDialogBuilder
                    .setPositiveButton(PlatformUtils
                                    .isTablet() ? R.string.contact_us : R.string.call_us,
                            (dialog, id) -> onDeclinedDialogContactClicked(dialog, id));
        }
        return alertDialogBuilder.create();
    }

    /**
     * All three panels start hidden so nothing shows until the layout has been chosen; the second
     * visibility call is made only when auto-enroll is enabled.
     */
    public final void initViews() {
        setNavigationVisibility(0);
        if (Utils.isAutoEnrollEnabled()) {
            setNavigationVisibility(8);
        }

        notRegisteredLayout = findView(R.id.notregisteredlayout);
        webviewLayout = findView(R.id.webviewlayout);
        errorLayout = findView(R.id.error_layout);

        errorLayout.setVisibility(View.GONE);
        webviewLayout.setVisibility(View.GONE);
        notRegisteredLayout.setVisibility(View.GONE);
    }

    public final void onCancelDialogClicked(DialogInterface dialog, int id) {
        onBack();
    }

    @Override
    public void onMessage(Message message) {
        // A message with arg1 2008 is handled as an error: the inline error panel is shown and
        // onBack is called, and the message is still passed on to the base class.
        if (message.arg1 == 2008) {
            canShowErrorDialog();
            onBack();
        }

        super.onMessage(message);
    }

    public final void onCallDialogCancelClicked(DialogInterface dialog, int id) {
        onBack();
    }

    /**
     * onBack runs first, then the permission check, which may dial right away or ask for
     * CALL_PHONE.
     */
    public final void onCallDialogCallClicked(DialogInterface dialog, int id) {
        onBack();
        checkCallPermissionAndCall();
    }

    public final void onDeclinedDialogOkClicked(DialogInterface dialog, int id) {
        onBack();
    }

    /**
     * Leads from the declined dialog to the phone dialog built for id 115.
     */
    public final void onDeclinedDialogContactClicked(DialogInterface dialog, int id) {
        onBack();
        showDialog(115);
    }

    public final void onDeclineClicked(View view) {
        showDialog(104);
    }

    public final void onAcceptClicked(View view) {
        // Marks the request as an accept, so the next loadRegistrationStatus reads the accept
        // container and sets isUserTocAccepted; the session's login id is sent as the RDC session
        // id.
        currentRequestType = 1002;
        RDCAcceptRegistrationInfoObj regInfoObj = new RDCAcceptRegistrationInfoObj();
        regInfoObj.setRDCSessionId(SessionState.getInstance().getLoginId());
        startLoadingRequest(regInfoObj);
    }

    public final void checkCallPermissionAndCall() {
        FISpecificConfiguration config = ConfigLoader.load(FISpecificConfiguration.class);

        // Nothing happens when no number is configured or the device has no telephony.
        if (!TextUtils.isEmpty(config.getPhone().getPhoneNumber()) && PlatformUtils
                .hasTelephony()) {
            // permissionNeeded is true only when no permission request is already running and
            // CALL_PHONE is denied; request code 5 is the one handled in
            // onRequestPermissionsResult.
            boolean permissionNeeded = !PermissionUtils
                    .getRequestingPermission() && PermissionUtils.isPermissionDenied(getContext(),
                    Manifest.permission.CALL_PHONE);
            if (!permissionNeeded) {
                callSupportPhone();
            } else {
                PermissionUtils.requestFragmentPermission(this, Manifest.permission.CALL_PHONE
                        , 5);
            }
        }
    }

    /**
     * Reads the keys written by onSaveInstanceState; a missing key gives 0 or false, the Bundle
     * defaults.
     */
    public void restoreRegistrationState(Bundle savedInstanceState) {
        currentLayout = savedInstanceState.getInt("CURRENT_LAYOUT");
        currentRequestType = savedInstanceState.getInt("CURRENT_REQUEST_TYPE");
        isUserRegistered = savedInstanceState.getBoolean("IS_USER_REGISTERED");
        isErrorResponseReceived = savedInstanceState
                .getBoolean("IS_ERROR_RESPONSE_RECEIVED");
        isUserTocAccepted = savedInstanceState.getBoolean("IS_USER_TOC_ACCEPTED");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        VertifyHardErrors.loadUserMessages(getActivity());
        initViews();

        // On a first launch, a KEY_USER_REGISTERED extra set to true goes straight to the deposit
        // screen; without it the status request starts. Drawing waits for onStart in both cases.
        if (savedInstanceState == null) {
            if (getActivityIntent().hasExtra("KEY_USER_REGISTERED") && getActivityIntent().getBooleanExtra("KEY_USER_REGISTERED", false)) {
                currentLayout = 2;
            } else {
                currentRequestType = 1001;
                startLoadingRequest(new RDCRegistrationInfoObj());
            }
        } else {
            restoreRegistrationState(savedInstanceState);
            // A restored registered user goes straight to the deposit screen; otherwise the
            // container that matches the terms flag is fetched again from SessionState.
            if (isUserRegistered) {
                currentLayout = 2;
            } else if (!isUserTocAccepted) {
                dataContainer = (RDCRegistrationDataContainer) SessionState
                        .getInstance().getDataContainer(RDCRegistrationDataContainer.class.getName());

            } else {
                dataContainer = (RDCAcceptRegistrationDataContainer) SessionState.getInstance()
                        .getDataContainer(RDCAcceptRegistrationDataContainer.class.getName());
            }
        }
        // A restored error overrides every other choice made above, including a registered user.
        if (isErrorResponseReceived) {
            currentLayout = 1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same RDC support flag also picks the deposit activity in openDepositCheck and the
        // button styling in showTocLayout.
        if (RemoteDepositUtils.isRdcSupported()) {
            rootView = inflater.inflate(R.layout.ensenta_modern_ui_rdc_getstarted_empty_layout, container, false);
        } else {
            rootView = inflater.inflate(R.layout.rdc_getstarted_empty_layout, container, false);
        }
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The requesting flag is cleared before the result is read; if any permission was refused,
        // a settings dialog explains why calling needs it.
        if (requestCode == 5) {
            PermissionUtils.setRequestingPermission(false);
            if (PermissionUtils.allGranted(grantResults)) {
                callSupportPhone();
            } else {
                PermissionUtils
                        .showSettingsDialog(getActivity(), R.string.phonecall_permission_explanation_title,
                                R.string.error_phonecall_permission_denied);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("CURRENT_LAYOUT", currentLayout);
        outState.putInt("CURRENT_REQUEST_TYPE", currentRequestType);
        outState.putBoolean("IS_USER_REGISTERED", isUserRegistered);
        outState.putBoolean("IS_ERROR_RESPONSE_RECEIVED", isErrorResponseReceived);
        outState.putBoolean("IS_USER_TOC_ACCEPTED", isUserTocAccepted);
    }

    @Override
    public void onStart() {
        // Draws the state chosen in onActivityCreated each time the screen starts; states 2 and 5
        // open the deposit screen and close this one.
        super.onStart();
        showCurrentLayout();
    }

    /**
     * For a status request, capture is enabled unless the library is MANUAL, compared without
     * case; a null or empty library leaves capture as it was. Any other request type reads the
     * accept container and marks the terms accepted. An unknown status leaves currentLayout
     * unchanged, and a missing container enables capture and shows nothing.
     */
    public final void loadRegistrationStatus() {
        if (currentRequestType == 1001) {
            RDCRegistrationDataContainer registrationContainer = (RDCRegistrationDataContainer) SessionState.getInstance()
                    .getDataContainer(RDCRegistrationDataContainer.class.getName());
            dataContainer = registrationContainer;
            if (registrationContainer != null) {
                String library = registrationContainer.getLibrary();
                if (library != null && library.length() > 0) {
                    RdcCaptureActivity.setCaptureEnabled(!library
                            .equalsIgnoreCase("MANUAL"));
                }
            }
        } else {
            dataContainer = (RDCAcceptRegistrationDataContainer) SessionState.getInstance().getDataContainer(RDCAcceptRegistrationDataContainer.class.getName());
            isUserTocAccepted = true;
        }
        if (dataContainer != null) {
            // Status mapping, compared without case: OK gives 2, NOT_REGISTERED gives 3, PENDING
            // and DISABLED give 4, and ERROR gives 5 or 4. For example, "pending" shows the HTML
            // page in the web panel.
            if ("OK".equalsIgnoreCase(dataContainer
                    .getRegistrationStatus())) {
                currentLayout = 2;
            } else if ("NOT_REGISTERED"
                    .equalsIgnoreCase(dataContainer.getRegistrationStatus())) {
                currentLayout = 3;
            } else if ("PENDING"
                    .equalsIgnoreCase(dataContainer.getRegistrationStatus())) {
                currentLayout = 4;
            } else if ("DISABLED"
                    .equalsIgnoreCase(dataContainer.getRegistrationStatus())) {
                currentLayout = 4;
            } else if ("ERROR"
                    .equalsIgnoreCase(dataContainer.getRegistrationStatus())) {
                // With TIN enabled the error text is handed on to the deposit screen
                currentLayout = SessionState.getInstance().isTinEnabled() ? 5 : 4;
            }
        } else {
            RdcCaptureActivity.setCaptureEnabled(true);
            currentLayout = 0;
        }
        showCurrentLayout();
        showErrorLayout();
    }

    /**
     * Every panel is hidden first, so switching states never leaves an earlier panel visible.
     */
    public final void showCurrentLayout() {
        errorLayout.setVisibility(View.GONE);
        webviewLayout.setVisibility(View.GONE);
        notRegisteredLayout.setVisibility(View.GONE);

        switch (currentLayout) {
            case 0:
                break;
            case 1:
                showErrorLayout();
                break;
            case 2:
                openDepositCheck(null);
                break;
            case 3:
                showTocLayout();
                break;
            case 4:
                showWebLayout();
                break;
            case 5:
                // State 5 passes the container's XHTML on as the error text for the deposit
                // screen.
                openDepositCheck(dataContainer.getXHTML());
                break;
            default:
                break;
        }
    }

    /**
     * The deposit activity is chosen by RDC support. KEY_SHOW_HISTORY and the bottom-navigation
     * flag are carried over from this screen's intent. SINGLE_TOP and REORDER_TO_FRONT bring an
     * existing instance forward instead of stacking a new one, and this screen is then closed with
     * finishScreen.
     */
    public final void openDepositCheck(String rdcError) {
        Intent intent = requireActivity().getIntent();
        boolean isBottomNavigationMenuItemClicked = false;
        if (null != intent && intent.getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false)) {
            isBottomNavigationMenuItemClicked = true;
        }
        Intent newIntent;
        if (RemoteDepositUtils.isRdcSupported()) {
            newIntent = new Intent(getActivity(), EnsentaModernUIDepositCheckActivity.class);
        } else {
            newIntent = new Intent(getActivity(), DepositCheckActivity.class);
        }
        newIntent.putExtra("KEY_SHOW_HISTORY", getActivityIntent().getBooleanExtra("KEY_SHOW_HISTORY", false));

        newIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // The error extra is added only for non-empty text, so state 2, which passes null, sends
        // none.
        if (TextHelper.isNotEmpty(rdcError)) {
            newIntent.putExtra("KEY_RDC_ERROR", rdcError);
        }
        if (isBottomNavigationMenuItemClicked) {
            newIntent.putExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", isBottomNavigationMenuItemClicked);
        }

        startActivity(newIntent);
        finishScreen();
    }

    /**
     * Does nothing without a container. Otherwise it shows the terms HTML, sends Decline to the
     * dialog for id 104 and Accept to onAcceptClicked, and styles both buttons from the branding
     * theme when RDC is supported.
     */
    public final void showTocLayout() {
        if (dataContainer == null) {
            return;
        }

        notRegisteredLayout.setVisibility(View.VISIBLE);
        WebView webView = (WebView) findView(R.id.ifs_webview1);
        // The "base64" encoding argument tells WebView that the XHTML string is base64-encoded, so
        // the container has to deliver it in that form.
        webView.loadData(dataContainer.getXHTML(), "text/html; charset=utf-8",
                "base64");

        MaterialButton noButton = (MaterialButton) findView(R.id.Btn_decline);
        noButton.setOnClickListener(this::onDeclineClicked);

        MaterialButton yesButton = (MaterialButton) findView(R.id.Btn_accept);
        yesButton.setOnClickListener(this::onAcceptClicked);
        if (RemoteDepositUtils.isRdcSupported()) {
            BrandingTheme brandingTheme = MUIBrandingManager.INSTANCE.getTheme(MUIBrandingManager.PreferredTheme.LIGHT);
            noButton.setTextColor(brandingTheme.getButtonMainColor());
            noButton.setTypeface(brandingTheme.getBodyFontFamily().getTypeface(500));
            noButton.setCornerRadius(brandingTheme.getButtonBorderRadius());
            noButton.setStrokeColor(brandingTheme.getButtonBackgroundColors());
            noButton.setStrokeWidth(1);
            yesButton.setTextColor(brandingTheme.getIconColor());
            yesButton.setTypeface(brandingTheme.getBodyFontFamily().getTypeface(500));
            yesButton.setCornerRadius(brandingTheme.getButtonBorderRadius());
            yesButton.setBackgroundTintList(brandingTheme.getButtonBackgroundColors());
        } else {
            yesButton.setBackgroundColor(ThemeColors.getButtonColor());
        }
    }

    /**
     * Shows the same XHTML in the other web view, with no buttons; it does nothing without a
     * container.
     */
    public final void showWebLayout() {
        if (dataContainer == null) {
            return;
        }
        webviewLayout.setVisibility(View.VISIBLE);
        WebView webView = (WebView) findView(R.id.ifs_webview);
        webView.loadData(dataContainer.getXHTML(), "text/html; charset=utf-8",
                "base64");
    }

    public final void showErrorLayout() {
        // Both conditions are needed: the panel appears only after an error response and while the
        // error state is the current one.
        if (isErrorResponseReceived && currentLayout == 1) {
            errorLayout.setVisibility(View.VISIBLE);
            TextView line1 = (TextView) findView(R.id.no_data_line_1);
            TextView line2 = (TextView) findView(R.id.no_data_line_2);
            line1.setText(Utils.getResourceString(R.string.no_data_try_again_title));
            line2.setText(Utils.getResourceString(R.string.no_data_network_error));
        }
    }
}
