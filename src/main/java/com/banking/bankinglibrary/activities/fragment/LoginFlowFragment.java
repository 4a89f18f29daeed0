package com.banking.bankinglibrary.activities.fragment;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import meltatec.MeltaTecInitializer;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.AccountDetailActivity;
import com.banking.bankinglibrary.activities.AdaptiveConversionActivity;
import com.banking.bankinglibrary.activities.PasswordResetActivity;
import com.banking.bankinglibrary.activities.PostLoginConditionsActivity;
import com.banking.bankinglibrary.components.AppRater;
import com.banking.bankinglibrary.epoxylogin.FingerprintLoginFragment;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.request.beans.AuthTokenInfoObj;
import com.banking.bankinglibrary.model.request.beans.ClientCredentialInfoObj;
import com.banking.bankinglibrary.services.LoginService;
import com.banking.bankinglibrary.utils.AccountsLauncher;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.Prefs;
import com.banking.bankinglibrary.utils.ProfileStatusUtils;
import com.banking.bankinglibrary.utils.SessionCache;
import com.banking.bankinglibrary.utils.SessionTimer;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.core.commands.PostMeltaTecActionCommand;
import com.banking.core.models.response.MeltaTecResponseModel;
import com.banking.core.models.response.ErrorResponse;

import app.navigation2.AppNavigator;

import app.session.SessionState;

import app.model.HandlerCallback;

import app.push2.PulsateSetup;

import app.ui2.BankingFragment;

import com.banking.bankinglibrary.controller.IFSActivityController;

import config.ConfigLoader;

/**
 * Methods for handling the login process including service and dialog handling.
 */
public abstract class LoginFlowFragment extends HiltInjectableFragment implements HandlerCallback {

    /**
     * Static, so every instance shares it. It survives recreation through IS_PRE_LOGIN_KEY.
     */
    public static boolean preLoginFlag = false;

    public static boolean isPreLogin() {
        return preLoginFlag;
    }

    public static void setPreLogin(boolean isPreLogin) {
        preLoginFlag = isPreLogin;
    }

    /**
     * Launch time used as the key when registering as session listener.
     */
    public final static long launchTimeMillis = System.currentTimeMillis();

    public SessionTimer sessionManager = SessionTimer.getInstance();
    /**
     * Handler that performs a deferred onBack call.
     */
    public final Handler messageHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that builds this fragment.
        // Every message, whatever its what value, calls onBack later on that thread.
        @Override
        public void handleMessage(final Message msg) {
            onBack();
        }
    };

    public AppNavigator authListener;

    /** The responses kept for the session, dropped when a sign-in hands over to MFA. */
    public final SessionCache mCacheManager = SessionCache.INSTANCE;

    @Override
    public boolean isUnauthorizedError(final ErrorDataContainer errorResponse){
        return false;
    }

    /**
     * Static and shared by all instances. onSuspend sets it and onResume consumes it.
     */
    public static boolean pendingLoginUpdate = false;

    @Override
    public void onSuspend() {
        // Deferred until onResume.
        if (isActivityReady()) {
            // Completion waits: onResume clears this flag and calls onSuspend again.
            pendingLoginUpdate = true;
        } else {
            if (ConfigLoader.load(FISpecificConfiguration.class).getAppRatings().isEnabled()) {
                AppRater.getInstance(getHostContext()).recordLoginEvent();
            }
            // The session flag is set and pre-login is cleared before either branch runs.
            BankingFragment.setSessionFlag(true);
            setPreLogin(false);
            // With TIN enabled, login finishes here through onEnd. Otherwise LoginService is
            // started to fetch the customer, and updateAcc is reset.
            if (SessionState.getInstance().isTinEnabled()) {
                onEnd();
            } else {
                Prefs.putBoolean("updateAcc", false);
                Intent callIntent = new Intent();
                callIntent.putExtra("KEY_GET_FI_CUSTOMER", true);
                callIntent.setClass(getHostContext(), LoginService.class);
                getHostContext().startService(callIntent);
            }
            // This runs in both branches, right after the service is started, without waiting for
            // it to finish.
            onLoginComplete(); // Notify listener that login completed.
        }
    }

    /**
     * The secure configuration a login asked for has arrived; the screen stops its loading state.
     */
    @Override
    public void onBegin() {
        hideLoading();
    }

    /**
     * Listener notified when login has completed successfully.
     */
    public void onLoginComplete() {
        // stub class, derived will override.
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key is static, so every instance in the process registers under the same launch
        // time.
        SessionState.getInstance().addNetworkListener(launchTimeMillis, this);
        if (savedInstanceState != null) {
            // Without saved state, the static value from before is kept.
            preLoginFlag = savedInstanceState.getBoolean("IS_PRE_LOGIN_KEY");
        }
    }

    @Override
    public void onEnd() {
        PulsateSetup.startMarketing(((Application) getHostContext().getApplicationContext()));
        registerMeltaTecCallback();
        // Check there are no post login conditions required first.
        if (ProfileStatusUtils.hasPostLoginConditions()) {
            final Intent postLoginIntent = new Intent(Utils.getAppContext(), PostLoginConditionsActivity.class);
            startActivity(postLoginIntent);
        } else {
            if (getActivity() != null) {
                AccountsLauncher.launchAccountsWithSpeedBump(authListener, getActivity(),createAccountDetailIntent(), false, false, false, true);
            }
        }
        // LoginFragment and FingerprintLoginFragment are not finished here.
        if (!(this instanceof LoginFragment) && !(this instanceof FingerprintLoginFragment)) {
            finishActivity();
        }
        // The posted message calls onBack only after onEnd has returned.
        scheduleUpdate();
    }

    private Intent createAccountDetailIntent() {
        Intent intent = new Intent(context, AccountDetailActivity.class);
        intent.putExtra("SHOW_LOADING_DIALOG", true);
        return intent;
    }

    private void registerMeltaTecCallback() {
        MeltaTecInitializer.instance.registerCallback(requireContext(), new PostMeltaTecActionCommand.PostMeltaTecActionListener() {
            @Override
            public void onPostMeltaTecReceived(final MeltaTecResponseModel response) { }

            @Override
            public void onPostMeltaTecError(final ErrorResponse errorResponse) {
                errorResponse.getMessage();
            }
        });
    }

    @Override
    public void onSaveInstanceState(final Bundle state) {
        // Written before the superclass call, so the key is in the bundle whatever super adds.
        state.putBoolean("IS_PRE_LOGIN_KEY", preLoginFlag);
        super.onSaveInstanceState(state);
    }

    public final void scheduleUpdate() {
        messageHandler.sendEmptyMessage(0);
    }

    @Override
    public void onResume() {
        // Finish a login that was deferred in onSuspend.
        if (pendingLoginUpdate) {
            // Cleared first, because onSuspend may set it again.
            pendingLoginUpdate = false;
            onSuspend();
        }
        // The selected menu is recorded as a drawable resource id.
        Prefs.putInt("currentSelectedMenuId", R.drawable.icon_log);
        super.onResume();
    }

    public Dialog createErrorDialog(final String msg) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(PlatformUtils.asContext(getActivity()));
        builder.setMessage(msg)
                .setTitle(Utils.getResourceString(R.string.AlertTitle_Sorry))
                .setPositiveButton(R.string.AlertButton_OK, this::onAlertOkClicked);

        final AlertDialog alert = builder.create();
        // The dialog can't be cancelled or dismissed by an outside touch, so only OK closes it,
        // and OK calls onBack.
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);

        return alert;
    }

    public boolean isNoMfaError(final ErrorDataContainer errorContainer) {
        // Null-safe. The code is trimmed and matched without regard to case, so " nomfa " style
        // padding still matches.
        return errorContainer != null && errorContainer.getErrorCode() != null
                && errorContainer.getErrorCode().trim().equalsIgnoreCase(Utils.getResourceString(R.string.errorcode_nomfa));
    }

    @Override
    public boolean onBackAction() {
        // Shows start-over dialog 113 from onCreateDialog. Returning true consumes the back press.
        showDialog(113);
        // Consume the back action.
        return true;
    }

    public final void onAlertOkClicked(final DialogInterface dialog, final int id) {
        onBack();
    }

    public final void onStartOverClicked(final DialogInterface dialog, final int id) {
        logoutAndRedirect();
    }

    @Override
    public void logoutAndRedirect() {
        SessionState.getInstance().setLastTransactionId(null);
        shutdownServices();
        super.logoutAndRedirect();
    }

    public final void onCancelClicked(final DialogInterface dialog, final int id) {
        // Cancel the flow and do not logout.
        onBack();
    }

    /** Turns the host bar's back (up) button on or off, as the MFA activities do for their screens. */
    public void setBackEnabled(final boolean enabled) {
        if (getActivity() instanceof IFSActivityController && ((IFSActivityController) getActivity()).actionBar != null) {
            ((IFSActivityController) getActivity()).actionBar.setBackButtonEnabled(enabled);
        }
    }

    /** Hook for the MFA screens to let go of what they registered (message handlers) before shutdown. */
    public void releaseResources() {
    }

    /** Ends the host activity with RESULT_OK or RESULT_CANCELED for the screen that started it; close finishes it. */
    public void finishWithResult(final boolean success, final boolean close) {
        if (getActivity() != null) {
            getActivity().setResult(success ? android.app.Activity.RESULT_OK : android.app.Activity.RESULT_CANCELED);
            if (close) {
                finishActivity();
            }
        }
    }

    public void resetLoginState() {
        removeDialog(0);
    }

    /** The user stopped a sign-in under way; the screen is reset. */
    public boolean onCancelLogin() {
        resetLoginState();
        return true;
    }

    /** Remembered by the screen that shows the sign-in form. */
    public boolean isLoginScreen = false;

    public void setLoginScreen(final boolean isLoginScreen) {
        this.isLoginScreen = isLoginScreen;
    }

    /**
     * A login-flow request answered: 2002 goes to onNetworkResponse; a session end (2005) is the
     * base's; every other code is an error for onServiceError.
     */
    @Override
    public void onNetworkEvent(final Message message) {
        if (message.arg1 == 2002) {
            onNetworkResponse(message);
        } else if (message.arg1 == 2005) {
            super.onNetworkEvent(message);
        } else {
            onServiceError(message);
        }
    }

    /** A request of the screen answered (2002): it finishes and the flow goes on in onServiceSuccess. */
    public void onNetworkResponse(final Message message) {
        onRequestFinished();
        onServiceSuccess();
    }

    public void onServiceSuccess() {
        checkAccountIndex();
        refreshAfterReset();
    }

    public void onServiceError(final Message message) {
        onMessage(message);
    }

    /** Sends the sign-in with the user's credentials (request 1025); the loading is already up. */
    public void loginWithAuthToken(final AuthTokenInfoObj authTokenInfo) {
        startRequestIf(authTokenInfo, true);
    }

    /** Asks for the client credentials (request 1028); quiet when the loading is already up. */
    public void loginWithClientCredentials(final ClientCredentialInfoObj credentialInfo, final boolean quiet) {
        startRequestIf(credentialInfo, quiet);
    }

    /** The second factor was accepted: the sign-in goes on with the client credentials. */
    public void completeLogin() {
        loginWithClientCredentials(new ClientCredentialInfoObj(), true);
    }

    /** Signs in through LoginService, with the legacy user's name and password when the intent holds them. */
    public void proceedWithLegacyLogin(final Intent loginIntent) {
        loginWithIntent(loginIntent);
    }

    /** The MFA state handle is no longer valid: the flow starts over from the sign-in. */
    public void handleInvalidState() {
        logoutAndRedirect();
    }

    /** The screens before the launched one are dropped from the back stack. */
    public void clearHistory(final Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * Listener notified when launchActivityWithOptions has started its activity.
     */
    public void onLaunchComplete() {
        // stub class, derived will override.
    }

    public void checkAccountIndex() {
        if (SessionState.getInstance().getAccountIndex() == 1028) {
            // An intent with no extras starts LoginService for a fresh login.
            final Intent resetIntent = new Intent();
            loginWithIntent(resetIntent);
        }
    }

    public final Dialog createStartOverDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(PlatformUtils.asContext(getActivity()));
        builder.setMessage(Utils.getResourceString(R.string.mfa_start_over_msg))
                .setTitle(Utils.getResourceString(R.string.AlertTitle_Are_you))
                .setPositiveButton(R.string.mfa_start_over, this::onStartOverClicked)
                .setNegativeButton(R.string.ActionSheetButton_Cancel, this::onCancelClicked);

        final AlertDialog alertDialog = builder.create();
        return alertDialog;
    }

    public void requestWithCode(final int displayDialog) {
        showDialog(displayDialog);
    }

    public void launchActivity(final Intent intent) {
        launchActivityWithOptions(intent, true, false);
    }

    /**
     * onLoginComplete runs only when both flags are true. The activity starts before this fragment
     * finishes, and onLaunchComplete always runs last. For example, launchActivity(intent) starts
     * the activity, finishes the fragment, and skips onLoginComplete.
     */
    public void launchActivityWithOptions(final Intent intent, final boolean closePreviousPage, final boolean clearHistory) {
        if (clearHistory) {
            clearHistory(intent);
            if (closePreviousPage) {
                onLoginComplete();
            }
        }
        startActivity(intent);
        if (closePreviousPage) {
            finishActivity();
        }
        onLaunchComplete();
    }

    public void launchActivity(final Intent intent, final boolean closePreviousPage) {
        launchActivityWithOptions(intent, closePreviousPage, false);
    }

    public void loginWithIntent(final Intent loginIntent) {
        // Registers again under the same static key before every service start.
        SessionState.getInstance().addNetworkListener(launchTimeMillis, this);
        loginIntent.setClass(getHostContext(), LoginService.class);
        getHostContext().startService(loginIntent);
    }

    public void startLogin() {
        loginWithIntent(new Intent());
    }

    /**
     * Sends the screen's own sign-in request; a login screen that signs in another way overrides it.
     */
    public void performLogin() {
        startLogin();
    }

    /**
     * The steps before the sign-in request (the call-sign session) have finished: the request goes out.
     */
    public void onLoginSuccess() {
        performLogin();
    }

    @Override
    public Dialog onCreateDialog(final int id) {
        final Dialog dialog;

        // Ids 1005 and 1006 return their dialogs directly. Id 113 is the start-over prompt, and
        // any other id goes to the superclass.
        switch (id) {
            case 1005:
                return createUpdateDialog();
            case 1006:
                return createSimpleErrorDialog();
            case 113:
                dialog = createStartOverDialog();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public void onMessage(final Message message) {

        ErrorDataContainer errorContainer;

        // onBack runs first for every message, before any error branch.
        onBack();

        switch (message.arg1) {
            case 2017:

                navigateToLogin();
                break;
            case 2008:
                errorContainer = SessionState.getInstance().getErrorContainer(message.arg2);
                // Type and code default to "", so the string switch never receives null and cannot
                // throw NullPointerException.
                String type = "";
                if (errorContainer != null) {
                    if (errorContainer.getErrorType() != null) {
                        type = errorContainer.getErrorType().toUpperCase();
                    }
                }
                String code = "";
                if (errorContainer != null) {
                    if (errorContainer.getErrorCode() != null) {
                        code = errorContainer.getErrorCode().toUpperCase();
                    }
                }

                // Uppercasing the type lets any letter case match these labels.
                switch (type) {
                    case "USER_ERROR":
                        if (code.equalsIgnoreCase(Utils.getResourceString(R.string.must_change_password_error))) {
                            // Restart state is reset and pre-login is set before the reset page
                            // opens. false keeps this page open.
                            handleRestart();
                            setPreLogin(true);
                            final Intent preIntentPR = new Intent(context, PasswordResetActivity.class);
                            launchActivity(preIntentPR, false);
                        } else if (code.equalsIgnoreCase(Utils.getResourceString(R.string.legacy_user_error_code))) {
                            // Without a conversion URL, the server's message wins over the default
                            // text.
                            if(Utils.getAdaptiveConversionUrl() != null) {
                                // Conversion flow enabled
                                setPreLogin(true);
                                final Intent preIntentAC = new Intent(context, AdaptiveConversionActivity.class);
                                launchActivity(preIntentAC, false);
                            } else {
                                String errMessage = Utils.getResourceString(R.string.legacy_user_error_message);
                                if (errorContainer != null && errorContainer.getErrorMessage() != null) {
                                    errMessage = errorContainer.getErrorMessage();
                                }
                                Dialog log = createErrorDialog(errMessage);
                                log.show();
                            }
                        } else if (code.equalsIgnoreCase(Utils.getResourceString(R.string.no_phone_destinations_error_code))) {
                            Dialog dialog = createErrorDialog(Utils.getResourceString(R.string.no_phone_destinations_error_message));
                            dialog.show();
                        } else {
                            super.onMessage(message);
                        }

                        break;
                    case "APP_ERROR":
                        if (code.equalsIgnoreCase(Utils.getResourceString(R.string.mfa_invalid_state_handle))) {
                            handleInvalidState();
                        } else {
                            super.onMessage(message);
                        }
                        break;

                    default:
                        super.onMessage(message);
                        break;
                }
                break;
            default:
                // Any other arg1 value goes to the superclass.
                super.onMessage(message);
                break;
        }
    }
}
