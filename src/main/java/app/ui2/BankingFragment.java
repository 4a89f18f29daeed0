/*
 * Base screen for the app's fragments. It sends requests through NetworkService, receives their
 * outcome as Message events keyed by arg1, fills errorContainer with the title, message and
 * buttons of the next dialog, and runs the logout and timeout flow, which clears cookies, web
 * storage and session flags and then relaunches LoginActivity. A request registers this fragment
 * in the SessionState singleton under listenerId and posts to handler, which shows dialog 102 with
 * requestId as its message. Results come back through onNetworkEvent. When isActivityReady() is
 * true, work is parked in the static pendingAction or in pendingNotification, and onResume replays
 * it. Dialogs 101, 102 and 103 are built by DialogFactory; 1005 and 1006 are built here.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.bankinglibrary.activities.XSellActivity;
import com.banking.bankinglibrary.activities.fragment.CheckImageDisplayFragment;
import com.banking.bankinglibrary.activities.fragment.FaFragment;
import com.banking.bankinglibrary.activities.fragment.LoginFlowFragment;
import com.banking.bankinglibrary.activities.fragment.LoginFragment;
import com.banking.bankinglibrary.activities.fragment.ZelleFragment;
import com.banking.bankinglibrary.aspects.AspectWebView;
import com.banking.bankinglibrary.biocatch.BioCatchContext;
import com.banking.bankinglibrary.components.AppRater;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatusContainer;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.JSON.LocalizationLabel;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.notifications.mais.MAISCoordinator;
import com.banking.bankinglibrary.notifications.ns.NSCoordinator;
import com.banking.bankinglibrary.services.NetworkService;
import com.banking.bankinglibrary.utils.AccessTokenHandler;
import com.banking.bankinglibrary.utils.AppPreferences;
import com.banking.bankinglibrary.utils.CustomTabHelper;
import com.banking.bankinglibrary.utils.DialogFactory;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.SessionTimer;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.worker.LogoutWorker;
import com.banking.core.commands.Command;
import com.banking.core.commands.CommandQueue;
import com.banking.core.commands.PostMeltaTecActionCommand;
import com.banking.core.models.response.MeltaTecResponseModel;
import com.banking.core.models.response.ErrorResponse;
import com.google.android.material.snackbar.Snackbar;

import app.analytics.AnalyticsTracker;
import meltatec.MeltaTecInitializer;
import meltatec.MeltaTecTracker;
import com.banking.core.commands.ResponseCache;
import config.ConfigLoader;
import cookies.SessionCookies;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatusFactory;
import app.inflater.CustomViewFactory;
import app.model.Confirmable;
import app.model.NavigationListener;
import app.model.ToggleListener;
import app.navigation.NavigationHelper;
import app.navigation.NavigationManager;
import app.navigation2.AppNavigator;
import app.session.SessionState;
import app.status.ErrorStatusKeys;
import glia.GliaInitKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class BankingFragment extends InjectableFragment implements View.OnClickListener, NetworkEventListener, NavigationListener {
    /**
     * Dialog ids that onCreateDialog builds itself instead of passing them to DialogFactory;
     * handleError picks one when the error code equals the app-update or OS-update code.
     */
    public final int appUpdateRequestCode = 1005;
    public final int osUpdateRequestCode = 1006;
    /**
     * String resource id that DialogFactory receives as the dialog message. It is set by
     * setLoadingMessage and executeCommand and kept across recreation through the saved state.
     */
    public int requestId;
    /**
     * Key under which this fragment listens in SessionState. -1 means none, so restoreListeners
     * skips it.
     */
    public long listenerId = -1L;
    /**
     * Static, so it is shared by every instance: a 1001 (session timeout) or 1002 (logout and
     * redirect) stored by one screen is run by whichever screen resumes next, then reset to -1.
     */
    public static int pendingAction = -1;
    /**
     * Deferred 1003 (refresh) or 1004 (generic error) for onResume. It is only looked at when no
     * pendingAction waits, and unlike pendingAction it is saved in the instance state.
     */
    public int pendingNotification;
    /**
     * Static id of the dialog last prepared; onBack removes that dialog and sets this back to -1.
     */
    public static int dialogId = -1;
    public CommandQueue sessionHandler;
    /**
     * Built by onSessionTimeout; restartApp launches it when no mobileLoginIntent is set.
     */
    public Intent timeoutIntent;
    /**
     * Set by navigateToLogin when isTinEnabled(); restartApp prefers it over both other login
     * intents.
     */
    public Intent mobileLoginIntent;
    /**
     * The host activity, set in onCreate; startActivity calls onDisabled before each launch and
     * onEnabled after it.
     */
    public ToggleListener fragmentListener;
    public Context context;
    /**
     * Shared timer singleton: every request resets and restarts it, and restartApp cancels it.
     */
    public final SessionTimer loadingState = SessionTimer.getInstance();
    /**
     * Created or restored in restoreState, so it is null until onCreate has run; every error path
     * writes into it before a dialog is shown.
     */
    public ErrorStatusContainer errorContainer;
    public AppNavigator session;

    public static boolean isSessionActive() {
        return SessionState.getInstance().isLoggedIn();
    }

    /**
     * Writes the same SessionState flag that isSessionActive reads.
     */
    public static void setSessionFlag(boolean isSessionActive) {
        SessionState.getInstance().setLoggedIn(isSessionActive);
    }

    /**
     * Static list shared by all screens. restoreListeners attaches it to the content view when
     * logged in with auto-enroll, and clearSession empties it.
     */
    public static List<AspectWebView> webViews = new ArrayList<>();

    public void hideKeyboard() {
        // The input method manager is only asked to hide when the configuration reports the
        // keyboard as not hidden.
        if (getResources().getConfiguration().keyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {
            InputMethodManager inputManager = (InputMethodManager) this.getService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(this.getActivityWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public void clearWebStorage() {
        // WebStorage is a process-wide singleton, so deleteAllData removes every page's stored
        // data, not just this screen's; it is skipped while detached.
        if (getActivity() != null) {
            WebStorage store = WebStorage.getInstance();
            store.deleteAllData();
        }
    }

    public void showSnackbarResource(int stringResource) {
        showSnackbar(getString(stringResource));
    }

    /**
     * Does nothing while the fragment has no view.
     */
    public void showSnackbar(String sn) {
        View view = this.getView();
        if (view != null) {
            Snackbar.make(view, sn, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onExitScreen() {
        // Override in fragment
    }

    /** Shows (View.VISIBLE) or hides the host activity's bottom navigation. */
    public void setNavigationVisibility(int visibility) {
        // Hosts that aren't an IFSActivityController are left as they are; any value other than
        // VISIBLE hides the bar.
        if (getActivity() instanceof IFSActivityController) {
            IFSActivityController activity = (IFSActivityController) getActivity();
            if (visibility == View.VISIBLE) {
                activity.showBottomNav();
            } else {
                activity.hideBottomNav();
            }
        }
    }

    /** Shows the host bar's action buttons, or none (0). */
    public void setNavigationBarButtons(int buttons) {
        if (getActivity() instanceof IFSActivityController) {
            ((IFSActivityController) getActivity()).activityUiHelper.showActionItems(buttons != 0);
        }
    }

    /** The result the host activity gives the screen that started it. */
    public void setResultCode(int resultCode) {
        if (getActivity() != null) {
            getActivity().setResult(resultCode);
        }
    }

    /** Drops the screens kept for back navigation (HistoryActivity's stack). */
    public void clearBackStack() {
        // backStack is a static field, so this clears the back history that every screen shares.
        if (HistoryActivity.backStack != null) {
            HistoryActivity.backStack.clear();
        }
    }

    public LayoutInflater createInflater(LayoutInflater original) {
        // Clones the inflater in the activity's context, so the factory is set on the copy and the
        // inflater passed in is not changed.
        if (IFSActivityController.useCustomViewFactory()) {
            LayoutInflater inflater = original.cloneInContext(getActivity());
            inflater.setFactory(new CustomViewFactory());
            return inflater;
        } else {
            return original;
        }
    }

    /**
     * Subclasses return false to make showGenericError do nothing.
     */
    public boolean canShowErrorDialog() {
        return true;
    }

    public final DialogFactory dialogManager = DialogFactory.getInstance();

    /**
     * Runs on the main thread. Every message, whatever its what, ends in retryAction, which shows
     * dialog 102. startLoadingRequest, executeCommand and non-quiet logouts post message 0 to get
     * there.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            retryAction();
        }
    };


    /**
     * The intent carries only the request id; the request itself is stored in SessionState under
     * the same id, with this fragment as its listener, before the service starts. The request type
     * is stored as the account index, which handleErrorResponse later uses to file its error.
     */
    private final void startRequest(BaseInfoObj req) {
        onBeforeRequest();
        loadingState.resetElapsedTime();
        loadingState.restartTimer();
        SessionState session = SessionState.getInstance();
        // Replaces the previous id, so only the latest request's listener is restored by
        // restoreListeners and removed in onDestroy.
        listenerId = req.getRequestId();
        session.setAccountIndex(req.getRequestType());
        session.putRequestInfo(req, req.getRequestId());
        session.addNetworkListener(listenerId, this);
        Intent intent = new Intent(context, NetworkService.class);
        intent.putExtra("requestId", req.getRequestId());
        context.startService(intent);
    }


    public void navigateToLogin() {
        // With isTinEnabled(), restartApp later launches LoginActivity with mobileAppRequired
        // instead of the plain login or timeout intent.
        if (SessionState.getInstance().isTinEnabled()) {
            mobileLoginIntent = new Intent(context, LoginActivity.class);
            mobileLoginIntent.putExtra("mobileAppRequired", true);
            mobileLoginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        beforeLogout();
        logoutAndRedirect();
    }

    /**
     * Looks up a localization label first, then a string resource named ER plus the code; for
     * example, code 25110 maps to the resource ER25110. Returns an empty string when neither
     * exists or the fragment is detached, and callers read that as having no localized message.
     */
    public String getLocalizedError(String errorCode) {
        String errorMsg = "";
        LocalizationLabel label = Utils.getErrorMessageLabel(errorCode);
        if (label != null) {
            errorMsg = label.getString();
        } else {
            int resourceId = getActivity() != null ? getResources().getIdentifier("ER" + errorCode, "string", getActivity().getPackageName()) : 0;
            if (resourceId != 0) {
                errorMsg = getString(resourceId);
            }
        }
        return errorMsg;
    }

    /**
     * Unlike a quiet request, this stores the loading message id and posts message 0, so the
     * handler shows dialog 102 with that message once the main thread runs it.
     */
    public final void startLoadingRequest(BaseInfoObj req) {
        startRequest(req);
        setLoadingMessage(req.getLoadingStatusMessageId());
        handler.sendEmptyMessage(0);
    }

    /**
     * quiet sends the request with no dialog; otherwise it goes through startLoadingRequest.
     */
    public final void startRequestIf(BaseInfoObj params, boolean quiet) {
        if (quiet) {
            startRequest(params);
        } else {
            startLoadingRequest(params);
        }
    }

    public void setLoadingMessage(int statusMessageId) {
        this.requestId = statusMessageId;
    }

    /**
     * True only for HTTP 401 when the code is neither the invalid-timestamp code nor a code with a
     * localized message. A 401 whose code has an ER resource gives false and the message is shown;
     * a 401 with an unknown code gives true, and onMessage treats it as session timeout type 2. A
     * null container gives false.
     */
    public boolean isUnauthorizedError(ErrorDataContainer error) {
        boolean unauthorized = error != null && 401 == error.getHttpStatusCode();
        boolean isTimeoutError = false;
        if (unauthorized) {
            isTimeoutError = !TextUtils.isEmpty(error.getErrorCode())
                    && (error.getErrorCode().equals(getResources().getString(R.string.invalid_time_stamp_error_code)));
            boolean isLocalizedError = !TextUtils.isEmpty(getLocalizedError(error.getErrorCode()));
            unauthorized = !isTimeoutError && !isLocalizedError;
        }
        return unauthorized;
    }

    public void onRefreshRequested() {
        // Override me to retrieve data required for this page.
    }

    public void onBeforeRequest() {
        // Override me to indicate a loading pattern to the user
        // before the network request begins launching.
    }

    /**
     * Called first in onResume. It joins the logout listener id 21112 when some listener holds it,
     * and rejoins its own request id, so results arrive at the screen now in front.
     */
    private final void restoreListeners() {
        SessionState session = SessionState.getInstance();
        if (session.hasNetworkListenerById(21112L)) {
            session.addNetworkListener(21112L, this);
        }
        if (listenerId != -1L) {
            session.addNetworkListener(listenerId, this);
        }
        dialogManager.setListener(this);
        // A forced logout on the host queues timeout handling for onResume, and on the login
        // screen updateMeltaTecContext starts a new tracking session.
        boolean resume = ((IFSActivityController) getActivity()).isForceLogout();
        if (resume) {
            pendingAction = 1001;
        }
        updateMeltaTecContext(resume);

        // Holds the logged-in state; the web views are attached only when logged in and
        // auto-enroll is on.
        boolean appInBackground = SessionState.getInstance().isLoggedIn();
        if (appInBackground && Utils.isAutoEnrollEnabled()) {
            Utils.attachHomePageWebViews((ViewGroup) this.findActivityView(android.R.id.content), webViews);
        }
    }

    /**
     * Fills errorContainer and drops the current dialog, then picks the next one: 1005 for the
     * app-update code, 1006 for the OS-update code, and otherwise the generic 103. While
     * isActivityReady() is true nothing is shown; pendingNotification 1004 makes onResume call
     * showGenericError, even for update codes.
     */
    public void handleError(String errorCode, int statusCode) {
        errorContainer.setMessage(errorCode);
        errorContainer.setTitleId(statusCode);
        errorContainer.setTitle(Utils.getResourceString(statusCode));

        //Remove the loading screen before showing the dialog
        onBack();

        ErrorDataContainer errorDataContainer = new ErrorDataContainer();
        errorDataContainer.setErrorCode(errorContainer.getErrorCode());

        if (isActivityReady()) {
            pendingNotification = 1004;
            return;
        }

        // onMessage clears the code and sets it only for the two update codes, so every other
        // error reaches showGenericError.
        if (errorContainer.getErrorCode() != null && errorContainer.getErrorCode().equals(getResources().getString(R.string.app_update_error_code))) {
            showDialog(appUpdateRequestCode);
        } else {
            if (errorContainer.getErrorCode() != null && errorContainer.getErrorCode().equals(getResources().getString(R.string.os_update_error_code))) {
                showDialog(osUpdateRequestCode);
            } else {
                showGenericError();
            }
        }

    }

    public void showLoadingScreen() {
        // Marks the session logged in and arms the shared timer with the full session timeout.
        SessionState.getInstance().setLoggedIn(true);
        loadingState.setTimeoutMs(SessionTimer.SESSION_TIME_OUT_MS);
        loadingState.restartTimer();
        loadingState.scheduleTimer();
    }

    /**
     * True when there is no activity or the host reports its state restored; callers read true as
     * a sign to store a pending code for onResume. The cast throws ClassCastException on a host
     * that isn't an IFSActivityController.
     */
    public boolean isActivityReady() {
        if (getActivity() == null) {
            return true;
        }
        IFSActivityController activity = (IFSActivityController) getActivity();
        if (activity == null) {
            return true;
        }
        return activity.isActivityStateRestored();
    }

    public void showErrorDetails(int title, int stringResource, int mainButtonLabel, int subButtonLabel) {
        // The message comes from a resource, and both button ids are kept for the dialog.
        setErrorDetails(Utils.getResourceString(stringResource), title, mainButtonLabel, subButtonLabel);
    }

    /**
     * Error with title id -1 and cleared buttons, shown as dialog 103.
     */
    public final void showErrorMessage(String message) {
        errorContainer.setMessage(message);
        errorContainer.setTitleId(-1);
        resetErrorState();
        dismissAndRetry();
    }

    /**
     * The string of errorTitleResource becomes the dialog message and errorMessageResId the title,
     * because that is the order in which showErrorCode takes them.
     */
    public final void showErrorByResource(int errorTitleResource, int errorMessageResId) {
        showErrorCode(Utils.getResourceString(errorTitleResource), errorMessageResId);
    }

    /**
     * Both the title id and the title text come from errorResId; the button ids are cleared before
     * dialog 103 is shown.
     */
    public final void showErrorCode(String errorMessage, int errorResId) {
        errorContainer.setMessage(errorMessage);
        errorContainer.setTitleId(errorResId);
        errorContainer.setTitle(Utils.getResourceString(errorResId));
        resetErrorState();
        dismissAndRetry();
    }

    private final void showErrorWithCode(int errorMessageResId, int errorTitleResId, int errorButton1Id) {
        showErrorWithOption(Utils.getResourceString(errorMessageResId), errorTitleResId, errorButton1Id);
    }

    /**
     * One positive button; -1 marks no negative button, the same value resetErrorState uses.
     */
    public final void showErrorWithOption(String errorMessage, int errorTitle, int errorButton1) {
        errorContainer.setMessage(errorMessage);
        errorContainer.setTitleId(errorTitle);
        errorContainer.setTitle(getResources().getString(errorTitle));
        errorContainer.setPositiveButtonId(errorButton1);
        errorContainer.setNegativeButtonId(-1);
        dismissAndRetry();
    }

    public void setErrorDetails(String errorMessage, int errorTitle, int errorButton1, int errorButton2) {
        errorContainer.setMessage(errorMessage);
        errorContainer.setTitleId(errorTitle);
        errorContainer.setTitle(getResources().getString(errorTitle));
        errorContainer.setPositiveButtonId(errorButton1);
        errorContainer.setNegativeButtonId(errorButton2);
        dismissAndRetry();
    }

    /**
     * Removes the dialog tracked in dialogId before showing 103, so the old dialog is gone first.
     */
    private final void dismissAndRetry() {
        onBack();
        showDialog(103);
    }

    /**
     * Always returns true. While the activity isn't ready, pendingAction 1001 makes onResume call
     * notifySessionTimeout. Otherwise it acts only when logged in, when
     * LoginFlowFragment.isPreLogin(), or when the FORCE_LOGOUT preference is set. It builds
     * timeoutIntent for restartApp, runs a quiet timed-out logout if a session is active (this
     * skips cross-sell and only queues LogoutWorker), then clears the session.
     */
    @Override
    public boolean onSessionTimeout(int sessionTimeoutType) {
        if (isActivityReady()) {
            pendingAction = 1001;
        } else {
            if (SessionState.getInstance().isLoggedIn() || LoginFlowFragment.isPreLogin() || AppPreferences.getBoolean("FORCE_LOGOUT")) {
                timeoutIntent = new Intent(context, LoginActivity.class);
                timeoutIntent.putExtra("timeout", true);
                timeoutIntent.putExtra("keyRestartGroup", true);
                timeoutIntent.putExtra("KEY_SESSION_TIMEOUT_TYPE", sessionTimeoutType);
                timeoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (isSessionActive()) {
                    handleLogout(true, true);
                }
                logoutAndRedirect();
            }
        }
        return true;
    }

    public void refreshAfterReset() {
        // Runs after a 2002 network event; the current dialog is dismissed before the refresh.
        restartFlow(true);
    }

    /**
     * Logged in: dialog 101. Logged out: the session is cleared and login relaunched straight
     * away.
     */
    @Override
    public boolean onBackAction() {
        if (isSessionActive()) {
            showDialog(101);
        } else {
            logoutAndRedirect();
        }
        return true;
    }

    /**
     * Sends a command's ErrorResponse down the same path as network errors. A SYSTEM_ERROR
     * container is filed under the current account index, and a synthetic 2008 message carrying
     * that index goes to onNetworkEvent, which reaches onMessage. A null response, or a null code,
     * is filed as code -1; a null response also gets the message "Response object was null".
     */
    public final void handleErrorResponse(final ErrorResponse errorResponse, final String body) {

        int errorCode = -1;
        String message = "Response object was null";
        String localizedMessage = null;

        if (errorResponse != null) {
            if (errorResponse.getCode() == null) {
                errorCode = -1;
            } else {
                errorCode = errorResponse.getCode();
            }
            message = errorResponse.getMessage();
            if (!TextUtils.isEmpty(errorResponse.getLocalizedMessage())) {
                localizedMessage = errorResponse.getLocalizedMessage();
            }
        }

        // Set earlier by startRequest or executeCommand, so the error is filed under the slot that
        // onMessage reads back from arg2.
        int accountIndex = SessionState.getInstance().getAccountIndex();

        ErrorDataContainer errorDataContainer = new ErrorDataContainer();
        errorDataContainer.setErrorType("SYSTEM_ERROR");
        errorDataContainer.setErrorCode(String.valueOf(errorCode));
        errorDataContainer.setErrorMessage(message);
        SessionState.getInstance().putErrorContainer(accountIndex, errorDataContainer);

        Message msg = new Message();
        msg.arg1 = 2008;
        msg.arg2 = accountIndex;
        onNetworkEvent(msg);
    }

    /**
     * Runs the command directly instead of through NetworkService. title becomes the loading
     * message id and tag the account index for errors, then message 0 brings up dialog 102.
     */
    public final void executeCommand(Command command, int title, int tag) {
        requestId = title;
        SessionState.getInstance().setAccountIndex(tag);
        command.execute();
        handler.sendEmptyMessage(0);
    }

    /**
     * Neither quiet nor timed out, so cross-sell may be shown in place of the logout.
     */
    public void relogin(boolean quiet) {
        handleLogout(quiet, false);
    }

    public void handleLogout(boolean quiet, boolean timedOut) {
        // The cross-sell screen replaces the logout only when that feature is on, the host isn't
        // force-logging out and this isn't a timeout; otherwise logout runs. The cast is only
        // reached when cross-sell is enabled.
        if (Utils.isCrossSellEnabled() && !((IFSActivityController) getActivity()).isForceLogout() && !timedOut) {
            Intent intent = new Intent(this.getHostContext(), XSellActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("keyRestartGroup", true);
            startActivity(intent);
        } else {
            logout(quiet);
        }
    }

    public void logout(boolean quiet) {
        logoutInternal(quiet, true);
    }

    public void logoutInternal(boolean quiet, boolean showLoading) {
        // LogoutWorker is queued only while the app is in the foreground, as unique work. With
        // ExistingWorkPolicy.KEEP, a second logout is dropped while a logout with the same tag is
        // still pending.
        if (Utils.isAppInForeground()) {
            OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(LogoutWorker.class).build();
            String WORK_TAG = "ifs-activity-logout-worker";
            WorkManager.getInstance(Utils.getAppContext()).enqueueUniqueWork(WORK_TAG,
                    ExistingWorkPolicy.KEEP, work);
        }
        AppPreferences.putInt("currentSelectedMenuId", R.drawable.icon_log);
        // Quiet logouts end here. Others show dialog 102 (with the logout message when
        // showLoading) and listen on 21112 for the result.
        if (!quiet) {
            // if you need to quiet we don't want to
            // disturb the existing view. We just want to perform async action
            if (showLoading) {
                setLoadingMessage(R.string.Loading_Logout_Message);
            }
            handler.sendEmptyMessage(0);
            SessionState.getInstance().addNetworkListener(21112L, this);
        }
    }

    /** A request's answer has arrived: the loading dialog goes, before the answer is shown. */
    public void handleRestart() {
        // onBack runs first so the dialog is gone before onCommandResult shows anything; its
        // return value is not used here.
        onBack();
        onCommandResult();
    }

    /** The screen shows the answer its request left in the session; true when it handled it. */
    public boolean onCommandResult() {
        return false;
    }

    /** The screen's request is done; screens that go on with another request keep the loading. */
    public void onRequestFinished() {
        // By default the loading is dismissed; overrides call finishRequest(false) to keep it.
        finishRequest(true);
    }

    public void finishRequest() {
        onRequestFinished();
    }

    public void finishRequest(boolean dismissLoading) {
        // Removes the dialog tracked in dialogId and then also calls hideLoading.
        if (dismissLoading) {
            onBack();
            hideLoading();
        }
    }

    public void restartFlow(boolean quiet) {
        // Here quiet means the current dialog is dismissed first. While isActivityReady() is true,
        // the refresh is deferred to onResume through pendingNotification 1003.
        if (quiet) {
            onBack();
        }

        if (isActivityReady()) {
            pendingNotification = 1003;
        } else {
            onRefreshRequested();
        }
    }

    public void retryAction() {
        // This is where the handler lands. Dialog 102 is built by DialogFactory with requestId as
        // its message.
        onBack();
        showDialog(102);
    }

    public void resetErrorState() {
        errorContainer.setPositiveButtonId(-1);
        errorContainer.setNegativeButtonId(-1);
    }

    public void showGenericError() {
        // Subclasses can block the dialog by overriding canShowErrorDialog.
        if (!canShowErrorDialog()) {
            return;
        }

        showDialog(103);
    }

    public void showFinalErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                PlatformUtils.asContext(getActivity()));
        builder.setMessage(Utils.getResourceString(R.string.ER25110))
                .setTitle(Utils.getResourceString(R.string.AlertTitle_Sorry))
                .setPositiveButton(R.string.AlertButton_OK,
                        (DialogInterface.OnClickListener) this::onErrorDialogOk);
        Dialog dialog = builder.create();
        // Neither back nor an outside touch closes it, so OK is the only way out, and OK clears
        // the session and returns to login through onErrorDialogOk.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * Dialog 1006, used for the OS-update code: a single OK button that drops the tracked dialog.
     */
    public Dialog createSimpleErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                PlatformUtils.asContext(getActivity()));
        builder.setMessage(Utils.getResourceString(R.string.ER30046))
                .setTitle(Utils.getResourceString(R.string.AlertTitle_Sorry))
                .setPositiveButton(R.string.AlertButton_OK,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                BankingFragment.this.onBack();
                            }
                        });
        return builder.create();
    }

    /**
     * Dialog 1005, used for the app-update code. UPDATE formats the store-link string with this
     * app's package name and opens it with ACTION_VIEW; both buttons then drop the tracked dialog.
     */
    public Dialog createUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                PlatformUtils.asContext(getActivity()));
        builder
                .setMessage(Utils.getResourceString(R.string.ER30045))
                .setTitle(Utils.getResourceString(R.string.AlertTitle_Sorry))
                .setPositiveButton(R.string.AlertButton_UPDATE, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        String androidMarketURL = String.format(getResources().getString(R.string.google_play_store_link), getHostContext().getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(androidMarketURL));
                        startActivity(intent);
                        BankingFragment.this.onBack();
                    }
                })
                .setNegativeButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        BankingFragment.this.onBack();
                    }
                });
        return builder.create();
    }

    public final void onErrorDialogOk(DialogInterface dialog, int which) {
        logoutAndRedirect();
    }

    public void logoutAndRedirect() {
        clearSession(true);
    }
    /**
     * Ends the session locally: it resets the navigator, clears session flags, app and WebView
     * cookies, web storage and the shared webViews, and cancels queued commands. If the activity
     * isn't ready and isOtpMfaEnabled() is false, pendingAction 1002 leaves the redirect to
     * onResume; in every other case restartApp runs when shouldExit is true.
     */
    public void clearSession(boolean shouldExit) {
        if (getActivity() != null) {
            GliaInitKt.initIfNeeded(this.getActivity().getApplication());
        }

        if (session != null) {
            session.resetLandaRo();
        }
        Utils.setSessionFlag(false);
        SessionCookies.clearCookies();
        clearCookies();
        clearWebStorage();
        SessionState.getInstance().setLoggedIn(false);
        webViews.clear();
        sessionHandler.cancelAll();
        if (isActivityReady() && !ConfigLoader.get(FISpecificConfiguration.class).isOtpMfaEnabled()) {
            pendingAction = 1002;
        } else if (shouldExit) restartApp();

        // Analytics gets its user id, session id and visitor type from SessionState after the
        // flags above are reset.
        AnalyticsTracker.setUserId(SessionState.getInstance().getLoginId());
        SessionState.getInstance().setUserAuthenticated(false);
        SessionState.getInstance().setCurrentScreen("");

        AnalyticsTracker.setSessionId(SessionState.getInstance().getCurrentScreen());
        SessionState.getInstance().setSessionFlag(false);
        AnalyticsTracker.setVisitorType(SessionState.getInstance().isTinEnabled());
        SessionCookies.clearCookies();
        // Stops the access-token timer as the last step of the logout.
        AccessTokenHandler.stopTimer();

    }

    /**
     * Drops the dialog and the session timer, then starts one of three login intents:
     * mobileLoginIntent if set; otherwise, when there is no timeoutIntent, a new LoginActivity
     * intent with keyRestartGroup; otherwise timeoutIntent. finishAffinity then finishes this
     * activity and the activities below it in the task with the same affinity. requireActivity
     * throws if the fragment is detached.
     */
    public void restartApp() {
        onBack();

        loadingState.cancelTimer();
        onExitScreen();

        if (mobileLoginIntent != null) {
            startActivity(mobileLoginIntent);
        } else if (timeoutIntent == null) {
            Intent IntentUserTimeOut = new Intent(context, LoginActivity.class);
            IntentUserTimeOut.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            IntentUserTimeOut.putExtra("keyRestartGroup", true);
            startActivity(IntentUserTimeOut);
        } else {
            startActivity(timeoutIntent);
        }
        this.requireActivity().finishAffinity();
        AppPreferences.setInt("screenId", R.drawable.icon_log);
    }

    @Override
    public void startActivity(Intent intent) {
        if (fragmentListener != null) {
            fragmentListener.onDisabled();
        }
        if (this.getActivity() != null) {
            super.startActivity(intent);
        }
        if (fragmentListener != null) {
            fragmentListener.onEnabled();
        }
    }

    public void clearCookies() {
        if (getActivity() != null) {
            // createInstance must come before CookieSyncManager.getInstance, which throws
            // otherwise; sync then writes the removal to storage.
            CookieSyncManager.createInstance(getActivity());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Reads the keys that onSaveInstanceState writes. Without saved state the ids are reset and a
     * new errorContainer is made, while pendingNotification keeps its current value.
     */
    private final void restoreState(Bundle savedInstanceState) {
        Utils.setAlternateContext(context);

        if (savedInstanceState != null) {
            requestId = savedInstanceState.getInt("CurrentRequestId");
            listenerId = savedInstanceState.getLong("CurrentListenerId");
            pendingNotification = savedInstanceState.getInt("CurrentPendingNotification");
            if (savedInstanceState.containsKey("errorData")) {
                errorContainer = savedInstanceState.getParcelable("errorData");
            } else {
                errorContainer = new ErrorStatusContainer();
            }
        } else {
            listenerId = -1L;
            requestId = 0;
            errorContainer = new ErrorStatusContainer();
        }
    }

    /**
     * Sets the tracker context from the screen type. The login screen starts a new session with a
     * random UUID only on a forced logout and then sets the login context; the two other named
     * fragments set their own context. Any other screen, when logged in, switches to the landing
     * context unless the tracker has no context or already has that one.
     */
    private final void updateMeltaTecContext(boolean isContextChangeEvent) {
        boolean isLoginFragment = this instanceof LoginFragment;
        boolean isZelleFragment = this instanceof ZelleFragment;
        boolean isFaFragment = this instanceof FaFragment;

        if (isLoginFragment) {
            if (isContextChangeEvent) {
                MeltaTecTracker.INSTANCE.startNewSession(UUID.randomUUID().toString());
            }
            MeltaTecTracker.INSTANCE.updateContext(BioCatchContext.LOGIN.getContextName());
        } else if (isZelleFragment) {
            MeltaTecTracker.INSTANCE.updateContext(BioCatchContext.ZELLE.getContextName());
        } else if (isFaFragment) {
            String currentFaContext = ((FaFragment) this).getMeltaTecContextName();
            if (currentFaContext != null) {
                MeltaTecTracker.INSTANCE.updateContext(currentFaContext);
            }
        } else {
            if (isSessionActive()) {
                if (MeltaTecTracker.INSTANCE.getCurrentContext() != null && !MeltaTecTracker.INSTANCE.getCurrentContext().equals(BioCatchContext.LANDING.getContextName())) {
                    MeltaTecTracker.INSTANCE.updateContext(BioCatchContext.LANDING.getContextName());
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On first creation, a bundle passed in the activity intent as myBundle is used as the
        // saved state, so restoreState reads ids and error data from it.
        if (getActivityIntent().getBundleExtra("myBundle") != null && savedInstanceState == null) {

            savedInstanceState = getActivityIntent().getBundleExtra("myBundle");
        }
        super.onCreate(savedInstanceState);
        // Must be set before restoreState, which hands it to Utils.
        context = getHostContext();

        Utils.setStatusBarColor(getActivityWindow(), ThemeResolver.instance.getDividerColor());
        if (PlatformUtils.isTablet()) {
            getActivityWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        restoreState(savedInstanceState);
        this.setFragmentListener((IFSActivityController) this.getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribe from request events
        SessionState.getInstance().removeNetworkListenerById(listenerId);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        if (id == appUpdateRequestCode) {
            return createUpdateDialog();
        } else {
            if (id == osUpdateRequestCode) {
                return createSimpleErrorDialog();
            } else {
                dialogManager.setListener(this);
                return dialogManager.createDialog(id, errorContainer.getTitle(), errorContainer.getMessage(), requestId, errorContainer.getPositiveButtonId(),
                        errorContainer.isTimeStampError(), errorContainer.getNegativeButtonId(), getActivity());
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        // Runs first, so a forced logout detected there sets pendingAction 1001 and is handled in
        // this same call. pendingAction takes precedence over pendingNotification, and both are
        // cleared afterwards, so a notification waiting alongside an action is dropped.
        restoreListeners();
        if (pendingAction > -1) {
            switch (pendingAction) {
                case 1001:
                    notifySessionTimeout();
                    break;

                case 1002:
                    logoutAndRedirect();
                    break;

                default:
                    break;
            }
        } else if (pendingNotification > -1) {
            switch (pendingNotification) {
                case 1003:
                    onRefreshRequested();
                    break;

                case 1004:
                    showGenericError();
                    break;

                default:
                    break;
            }
        }
        pendingNotification = -1;
        pendingAction = -1;
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys match restoreState; the static pendingAction and dialogId are not saved.
        outState.putInt("CurrentRequestId", requestId);
        outState.putLong("CurrentListenerId", listenerId);
        outState.putInt("CurrentPendingNotification", pendingNotification);
        outState.putParcelable("errorData", errorContainer);
        super.onSaveInstanceState(outState);
    }

    public void setDialogId(int id) {
        dialogId = id;
    }

    public void setFragmentListener(ToggleListener listener) {
        this.fragmentListener = listener;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The rating dialog is only dismissed on stop when app ratings are enabled in the
        // configuration.
        if (ConfigLoader.get(FISpecificConfiguration.class).getAppRatings().isEnabled()) {
            AppRater.getInstance(context).dismissRatingDialog();
        }
    }

    @Override
    public void onTab(int resource) {
        // Resource 101 logs out, or re-logs in non-quietly when a session is active; 103 clears
        // both button ids.
        if (resource == 101) {
            if (isSessionActive()) {
                relogin(false);
            } else {
                logoutAndRedirect();
            }
        } else if (resource == 103) {
            resetErrorState();
        }
    }



    public void checkMeltaTecPolicy(String action, Runnable runnable) {
        // Flushes the tracker before asking for a policy decision. runnable runs when the answer
        // is missing, when its action is ALLOW in any case (Locale.ROOT keeps the upper-casing
        // independent of the device locale), or when the call fails. Any other action shows the
        // policy-denied status on the host, or finishes the activity when the fragment is
        // detached.
        MeltaTecTracker.INSTANCE.flush();
        MeltaTecInitializer.INSTANCE.checkPolicy(requireContext(), action,
                new PostMeltaTecActionCommand.PostMeltaTecActionListener() {
                    @Override
                    public void onPostMeltaTecReceived(MeltaTecResponseModel response) {
                        if (response == null) {
                            runCallback();
                            return;
                        }
                        if (response.getPolicyAction() != null &&
                                response.getPolicyAction().toUpperCase(Locale.ROOT).equals("ALLOW")) {
                            runCallback();
                        } else {
                            String policyAction = response.getPolicyAction();
                            ErrorStatus errorStatus = ErrorStatusFactory.get(ErrorStatusKeys.class).getPolicyDeniedStatus();
                            IFSActivityController activityController = (IFSActivityController)
                                    getActivity();
                            if (activityController != null) {
                                activityController.showErrorStatus(errorStatus);
                            } else {
                                BankingFragment.this.finishActivity();
                            }
                        }
                    }

                    @Override
                    public void onPostMeltaTecError(ErrorResponse errorResponse) {
                        runCallback();
                    }

                    private void runCallback() {
                        // A null runnable makes the allowed path do nothing.
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                });
    }

    @Override
    public void onNetworkEvent(Message message) {
        // 2002 refreshes the screen. 2005 hides the loading and shuts services down, then logs out
        // if a session was active. Every other code goes to onMessage as an error.
        if (message.arg1 == 2002) {
            refreshAfterReset();
        } else if (message.arg1 == 2005) {
            hideLoading();
            // Read before shutdownServices, which resets SessionState.
            boolean wasSessionActive = isSessionActive();
            shutdownServices();
            if (wasSessionActive)
                logoutAndRedirect();
        } else {
            onMessage(message);
        }
    }

    /**
     * This method is called for clean up any of the services acquired by anywhere.
     * **/
    public void shutdownServices(){
        // Resets the response cache, session state, both notification coordinators, custom-tab
        // availability and navigation caches; cookies and web storage are left to clearSession.
        ResponseCache.INSTANCE.clear();
        SessionState.getInstance().reset();
        NSCoordinator.reset();
        MAISCoordinator.shutdown();
        CustomTabHelper.resetAvailability();
        NavigationManager.INSTANCE.clearCaches();
    }

    /** Starts LoginService with the intent's request (the screens that finish or extend a login call it). */
    public void startLoginService(Intent intent) {
        requireContext().startService(intent);
    }

    public void onMessage(Message message) {
        // The code is cleared first, so only this pass can mark an update code for handleError.
        // Every arg1 ends in handleError after the switch.
        errorContainer.setErrorCode(null);

        switch (message.arg1) {
            case 2008:
                ErrorDataContainer errorResponse = SessionState.getInstance().getErrorContainer(message.arg2);
                if (errorResponse != null) {
                    // A 401 counted as unauthorized, and below it the access-token-expired code,
                    // are treated as session timeout type 2 instead of showing a message.
                    if (isUnauthorizedError(errorResponse)) {
                        onSessionTimeout(2);
                    } else {
                        if (!TextUtils.isEmpty(errorResponse.getErrorCode())) {
                            errorContainer.setTitleId(R.string.AlertTitle_Sorry);
                            String errorMsg = getLocalizedError(errorResponse.getErrorCode());

                            // Checks run in order and the first match wins. Maintenance shows the
                            // server message, or the default maintenance text when that is empty.
                            // Password-change and invalid-params show a generic text. Invalid
                            // timestamp also sets the flag that DialogFactory receives. Then come
                            // any localized message (which also marks update codes), user errors
                            // with the server message, and finally a generic backend error.
                            if (errorResponse.getErrorCode().equals(Utils.getResourceString(R.string.access_token_expired_error_code))) {
                                onSessionTimeout(2);
                            } else {
                                if (errorResponse.getErrorCode().equals(Utils.getResourceString(R.string.maintenance_message_error_code))) {
                                    errorResponse.getErrorMessage();
                                    if (TextUtils.isEmpty(errorResponse.getErrorMessage())) {
                                        errorContainer.setMessage(Utils.getResourceString(R.string.MAINTENANCE_27119));
                                    } else {
                                        errorContainer.setMessage(errorResponse.getErrorMessage());
                                    }
                                } else if (errorResponse.getErrorCode().equals(Utils.getResourceString(R.string.invalid_password_change_error)) || errorResponse.getErrorCode().equals(Utils.getResourceString(R.string.invalid_params_error))) {
                                    errorContainer.setMessage(Utils.getResourceString(R.string.change_password_generic_error));
                                } else if (errorResponse.getErrorCode().equals(Utils.getResourceString(R.string.invalid_time_stamp_error_code))) {
                                    errorContainer.setMessage(Utils.getResourceString(R.string.Invalid_time_stamp));
                                    errorContainer.setTimeStampError(true);
                                } else if (!TextUtils.isEmpty(errorMsg)) {
                                    errorContainer.setMessage(errorMsg);
                                    if (errorResponse.getErrorCode().equals(Utils.getResourceString(R.string.app_update_error_code))) {
                                        errorContainer.setErrorCode(Utils.getResourceString(R.string.app_update_error_code));
                                    } else {
                                        if (errorResponse.getErrorCode().equals(Utils.getResourceString(R.string.os_update_error_code))) {
                                            errorContainer.setErrorCode(Utils.getResourceString(R.string.os_update_error_code));
                                        }
                                    }
                                } else if (errorResponse.getErrorType().equalsIgnoreCase("USER_ERROR") || Utils.isUserErrorCode(errorResponse.getErrorCode())) {
                                    errorContainer.setMessage(errorResponse.getErrorMessage());
                                } else {
                                    errorContainer.setTitleId(R.string.AlertTitle_BackendServerError);
                                    errorContainer.setMessage(Utils.getResourceString(R.string.AlertMessage_BackendServerError));
                                }
                            }
                        }
                    }
                } else {
                    // No container was filed under arg2, so a generic backend error is shown.
                    errorContainer.setTitleId(R.string.AlertTitle_BackendServerError);
                    errorContainer.setMessage(Utils.getResourceString(R.string.AlertMessage_BackendServerError));
                }
                break;
            // Network failures: 2004, 2016 and 2999 share one message and the backend title, while
            // 2007 and 2010 get their own texts under the Sorry title. Any other code leaves the
            // container as it was.
            case 2004:
                errorContainer.setMessage(Utils.getResourceString(R.string.Network_Error));
                errorContainer.setTitleId(R.string.AlertTitle_BackendServerError);
                break;
            case 2999:
            case 2016:
                errorContainer.setMessage(Utils.getResourceString(R.string.Network_Error));
                errorContainer.setTitleId(R.string.AlertTitle_BackendServerError);
                break;
            case 2007:
                errorContainer.setMessage(Utils.getResourceString(R.string.AlertMessage_NetworkErrorInternet));
                errorContainer.setTitleId(R.string.AlertTitle_Sorry);
                break;
            case 2010:
                errorContainer.setMessage(Utils.getResourceString(R.string.AlertMessage_UnknownHostException));
                errorContainer.setTitleId(R.string.AlertTitle_Sorry);
                break;

            default:
                break;
        }
        handleError(errorContainer.getMessage(), errorContainer.getTitleId());
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // Records the id in the static dialogId so that onBack removes this dialog, and attaches
        // this screen as DialogFactory's listener again.
        setDialogId(id);
        dialogManager.setListener(this);
        hideKeyboard();
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                // MENU and SEARCH are swallowed while a dialog is showing; every other key keeps
                // its default handling.
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    return true; // pretend we consumed it
                }

                if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                    return true; // pretend we consumed it
                }

                return false;
            }
        });
    }

    @Override
    public boolean onKeyEvent(int id, KeyEvent event) {
        // Back on a Confirmable host: when confirmed and NavigationHelper is not enabled, dialog
        // 101 asks first. The login and check-image screens keep the default handling. Any other
        // screen exits; when logged out it first starts the screen popped from HistoryActivity's
        // history, then finishes. Other hosts and keys get the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            if(getActivity() instanceof Confirmable) {
                boolean isConfirmed = ((Confirmable) getActivity()).isConfirmed();

                if ((isConfirmed) && (!NavigationHelper.getEnabled())) {
                    showDialog(101);
                    return true;
                } else if ((this instanceof LoginFragment) || (this instanceof CheckImageDisplayFragment)) {
                    return super.onKeyEvent(id, event);
                } else {
                    onExitScreen();
                    if (!SessionState.getInstance().isLoggedIn()) {
                        Intent intent = HistoryActivity.popBackIntent(context);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    finishActivity();
                    return true;
                }
            } else {
                return super.onKeyEvent(id, event);
            }
        }
        return super.onKeyEvent(id, event);
    }

    @Override
    public void onBack() {
        // Clears the DialogFactory listener, removes the dialog tracked in the static dialogId and
        // marks none with -1; most dialogs call this before they are shown and from their buttons.
        dialogManager.setListener(null);
        removeDialog(dialogId);
        dialogId = -1;
    }

    public IFSActivityController getIFSActivity() {
        // Unlike the bare casts elsewhere, this checks the type first and throws
        // IllegalStateException for any other host, including when there is none.
        Activity activity = getActivity();
        if (activity instanceof IFSActivityController) {
            return (IFSActivityController) getActivity();
        } else {
            throw new IllegalStateException(
                    "base activity of fragment is not a instance of IFSActivityController");
        }
    }

}
