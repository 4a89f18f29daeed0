/*
 * Hosts a WebView that posts the stored user's decrypted credentials to the adaptive conversion
 * URL, then watches its navigations for custom callback URLs. A success callback re-encrypts the
 * returned id, builds an auth token and starts a login request. The answer then comes back through
 * onRefreshRequested, when the account index is 1025, or through onMessage, when arg2 is 1025.
 * From there it either routes into MFA screens through handleMfaStatus or shows an error dialog
 * that returns to the login screen. The fields userId, password and phoneNumber are shared by the
 * page callbacks, the permission result and the login response. The session is paused while a page
 * loads or a request is being built, and resumed when a page finishes or building the request
 * fails.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import app.auth.keys.PreferenceKeysKt;
import app.branding.theme.ThemeColors;
import app.session.SessionState;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.bankinglibrary.activities.MFAAddChannelActivity;
import com.banking.bankinglibrary.activities.MFAConfirmIdActivity;
import com.banking.bankinglibrary.mfa.MFAAddOptionController;
import com.banking.bankinglibrary.mfa.MFAContactOptionsKt;
import com.banking.bankinglibrary.mfa.MFAOptionsController;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.MFADataContainer;
import com.banking.bankinglibrary.model.request.beans.AuthTokenInfoObj;
import com.banking.bankinglibrary.utils.AesCrypto;
import com.banking.bankinglibrary.utils.AppIdentity;
import com.banking.bankinglibrary.utils.AppPreferences;
import com.banking.bankinglibrary.utils.DialogUtils;
import com.banking.bankinglibrary.utils.LoginManager;
import com.banking.bankinglibrary.utils.PermissionUtils;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.Utils;

import config.ConfigLoader;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

public class AdaptiveConversionFragment extends LoginFlowFragment {

    /**
     * Holds the plain id after loadAdaptiveUrl, the encrypted id after saveCredentials, and null
     * once handleMfaStatus has run.
     */
    public String userId = "";
    /**
     * Holds the plain password or pin from the session or from the page callback, and is set to
     * null by handleMfaStatus.
     */
    public String password = "";
    /**
     * Keeps the last tel: URL so onRequestPermissionsResult can place the call after the
     * permission is granted.
     */
    public String phoneNumber;
    public WebView webView;
    /**
     * Stays empty when Utils.getAdaptiveConversionUrl returns null, and an empty value skips the
     * post entirely.
     */
    public String adaptiveUrl = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Title Bar
        RelativeLayout actionBar = findView(R.id.sso_browser_action_bar);
        if (actionBar != null && getActivity() != null) {
            actionBar.setBackgroundColor(ThemeColors.getActionBarColor());
        }

        // WebView
        setupWebView();
        // Must run after setupWebView, because loadAdaptiveUrl uses the webView field that
        // setupWebView assigns.
        loadAdaptiveUrl(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = createInflater(inflater).inflate(R.layout.adaptive_conversion_layout, null);
        rootView = v;

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // webView is assigned in onActivityCreated, so this teardown relies on that method having
        // run first.
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 5 is the one passed to requestFragmentPermission in
        // shouldOverrideUrlLoading.
        if (requestCode == 5) {
            // Clearing the flag makes later tel: links check the permission state again instead of
            // calling straight away.
            PermissionUtils.setRequestingPermission(false);
            if (PermissionUtils.allGranted(grantResults)) {
                Utils.callPhone(phoneNumber);
            } else {
                // Show alert with option to navigate to Settings
                PermissionUtils.showSettingsDialog(getActivity(), R.string.phonecall_permission_explanation_title,
                        R.string.error_phonecall_permission_denied);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Saves the page state that loadAdaptiveUrl restores on recreation instead of posting the
        // credentials again.
        webView.saveState(state);
    }

    @Override
    public void onRefreshRequested() {
        // Acts only for account index 1025, the same value onMessage checks in arg2. Any other
        // refresh is ignored.
        if (SessionState.getInstance().getAccountIndex() == 1025)
        {

            try
            {						
	            // At this point userId holds the encrypted id set by saveCredentials. A true
	            // result moves on to MFA routing, and false shows the server error.
	            if (LoginManager.saveLoginPreference(getActivityIntent(), userId, password)) {
	                handleMfaStatus();
	            } else {
	                showAlert(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_Sorry);
	            }
            }
            catch (com.di.mobilesdk.exceptions.SecurityException e)
            {
                showAlert(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_Sorry);
            }
        }
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // Back is consumed and reopens the login screen, so the conversion page is never popped
        // back to an earlier screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(context, LoginActivity.class));

            return true;
        }

        return super.onKeyEvent(keyCode, event);
    }

    @Override
    public void onMessage(Message msg) {
        // onBack runs for every message, before the message is checked.
        onBack();
        if (msg.arg2 == 1025) {
            // The default message, shown unless a known error code replaces it or triggers a
            // reload.
            String errorMessage = Utils.getResourceString(R.string.ER25002);
            if (msg.arg1 == 2008) {
                ErrorDataContainer c = SessionState.getInstance()
                        .getErrorContainer(msg.arg2);

                // A missing container or missing fields give empty strings, so the switch matches
                // nothing and the default message is shown.
                String errorType = c != null && c.getErrorType() != null ? c.getErrorType().toUpperCase() : "";
                String errorCode = c != null && c.getErrorCode() != null ? c.getErrorCode().toUpperCase() : "";
                switch (errorType) {
                    case "USER_ERROR": // Legacy Authentication error handling

                        // The legacy user error posts the credentials to the conversion page
                        // again, passing a null bundle so the post is not skipped, and shows no
                        // dialog.
                        if (errorCode.equalsIgnoreCase(Utils.getResourceString(R.string.legacy_user_error_code))) {
                            loadAdaptiveUrl(null);

                            return;
                        } else if (errorCode.equalsIgnoreCase(Utils.getResourceString(R.string.no_phone_destinations_error_code))) {
                            errorMessage = Utils.getResourceString(R.string.no_phone_destinations_error_message);
                        }
                        break;
                }
            }
            // Every other case under 1025 ends here, and the dialog's OK button logs out and goes
            // to the login screen.
            showErrorDialog(errorMessage);
        } else {
            super.onMessage(msg);
        }
    }

    // Private Methods

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // WebView
        webView = findView(R.id.sso_browser);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadsImagesAutomatically(true);
        // The conversion page needs JavaScript, and the WebViewClient below handles its callback
        // URLs.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webView.setWebViewClient(new AdaptiveWebViewClient());
        // The view stays hidden until loadAdaptiveUrl posts the form. It also stays hidden when
        // state is restored or the URL is empty.
        webView.setVisibility(View.GONE);
    }

    private void loadAdaptiveUrl(Bundle savedInstanceState) {
        // A restored WebView keeps its page, so nothing is re-posted, but userId and password are
        // reloaded from the session.
        if (savedInstanceState != null) {
            // The restored WebView keeps its page, so only the credentials are decrypted again,
            // for later callbacks such as passThrough.
            webView.restoreState(savedInstanceState);
            userId = AesCrypto.decryptWithDefaultKey(SessionState.getInstance().getLastUserId());
            password = AesCrypto.decryptWithDefaultKey(SessionState.getInstance().getLastTransactionId());
        } else {
            URL url = Utils.getAdaptiveConversionUrl();

            if (url != null) {
                adaptiveUrl = url.toString();
            }
            Utils.logMessage("AdaptiveConversion", "Adaptive Conversion Url :  " + adaptiveUrl);

            if (!TextUtils.isEmpty(adaptiveUrl)) {
                webView.setWebViewClient(new AdaptiveWebViewClient());
                userId = AesCrypto.decryptWithDefaultKey(SessionState.getInstance().getLastUserId());
                password = AesCrypto.decryptWithDefaultKey(SessionState.getInstance().getLastTransactionId());

                try {
                    String encodedUserId = URLEncoder.encode(userId, "UTF-8");
                    String encodedPassword = URLEncoder.encode(password, "UTF-8");

                    // Only the id and password are URL-encoded. For example, id "a b" and password
                    // "p&1" become "userid=a+b&password=p%261", followed by the unencoded appId
                    // and the US-English display name of the locale's language, for example
                    // "English".
                    String postData = "userid=" + encodedUserId + "&password=" + encodedPassword;
                    postData += "&appId=" + AppIdentity.getAppName();
                    postData += "&overrideLanguage=" + Utils.getSupportedLocale().getDisplayLanguage(Locale.US);

                    byte[] data = postData.getBytes("UTF-8");
                    // postUrl sends the bytes as the form body of a POST and does not put them in
                    // the query string.
                    webView.postUrl(adaptiveUrl, data);
                    // The page is shown only after the post is issued. An encoding exception
                    // leaves it hidden.
                    webView.setVisibility(View.VISIBLE);
                } catch (UnsupportedEncodingException ignore) {
                }
            }
        }
    }

    public final void saveCredentials(String tempId, String tempPin) {
        try
        {			
	        // Pauses the session while the login request runs. The catch block resumes it if
	        // building the token fails.
	        sessionManager.pause();
	        if (SessionState.getInstance().shouldClearKeys()) {
	            // The plain id is stored under the default username key only when the session
	            // reports that keys should be cleared.
	            AesCrypto.storeEncryptedValue(PreferenceKeysKt.getDefaultUsernameKey(), tempId);
	        }
	
	        // From here userId holds the encrypted id while password stays plain, and
	        // buildAuthTokenInfo receives them in that form.
	        userId = AesCrypto.encryptWithDefaultKey(tempId);
	        password = tempPin;
	
	        AuthTokenInfoObj authInfo = LoginManager.buildAuthTokenInfo(context, getActivityIntent(), userId, password);
	        startLoadingRequest(authInfo);
        }
        catch (com.di.mobilesdk.exceptions.SecurityException e)
        {
            sessionManager.resume();
            showAlert(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_Sorry);
        }
    }

    public final void handleMfaStatus() {
        String mfaType, mfaStatus;
        MFADataContainer mfaDataContainer;

        // The cast expects an MFADataContainer to be registered under its class name, and a
        // missing container or missing type fails here.
        mfaDataContainer = (MFADataContainer) SessionState.getInstance().getDataContainer(MFADataContainer.class.getName());

        mfaType = mfaDataContainer.getMFAType();
        // Only the SECONDARY_AUTHENTICATION type leads to MFA screens or login. Any other type
        // just clears the credential fields below.
        if (mfaType.equalsIgnoreCase("SECONDARY_AUTHENTICATION")) {
            AppPreferences.putBoolean("rememberDevice", true);
            mfaStatus = mfaDataContainer.getMFAStatus();

            if (mfaStatus.equalsIgnoreCase("SECONDARY_AUTHENTICATION_REQUIRED")) {
                onBack();
                // With OTP MFA enabled, a user without contact methods goes to the add-option
                // screen and any other user to the options screen.
                if (ConfigLoader.get(FISpecificConfiguration.class).isOtpMfaEnabled()) {
                    if (MFAContactOptionsKt.hasNoContactMethods()) {
                        launchActivity(new Intent(context, MFAAddOptionController.class), true);
                    } else {
                        launchActivity(new Intent(context, MFAOptionsController.class), false);
                    }
                } else { //Legacy MFA
                    // In legacy MFA, a non-empty list of display numbers leads to confirm-id and
                    // an empty or missing list leads to add-channel.
                    List<String> displayNumberList = mfaDataContainer.getDisplayNumberList();
                    if (displayNumberList != null && !displayNumberList.isEmpty()) {
                        launchActivity(new Intent(context, MFAConfirmIdActivity.class), false);
                    } else {
                        launchActivity(new Intent(context, MFAAddChannelActivity.class), true);
                    }
                }
            } else if (mfaStatus.equalsIgnoreCase("ACCEPTED") || mfaStatus.equalsIgnoreCase("OK")) {
                // An ACCEPTED or OK status completes login directly. Any other status does nothing
                // beyond clearing the fields.
                startLogin();
            }
        }
        // null out fields holding sensitive data as soon as possible
        userId = null;
        password = null;
    }

    public final void openLoginAndFinish() {
        // Logs out first, then opens the login screen, then finishes the host activity.
        logoutAndRedirect();
        startActivity(new Intent(context, LoginActivity.class));
        finishActivity();
    }

    public final void showErrorDialog(String errorMessage) {
        AlertDialog.Builder errorDialogBuilder = new AlertDialog.Builder(PlatformUtils.asContext(getActivity()));
        errorDialogBuilder.setMessage(errorMessage)
                .setTitle(Utils.getResourceString(R.string.AlertTitle_Sorry))
                .setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // proceed to login screen
                        openLoginAndFinish();
                    }
                });
        Dialog errorDialog = errorDialogBuilder.create();
        // With both cancel paths turned off, OK is the only exit, and it always leads to the login
        // screen.
        errorDialog.setCancelable(false);
        errorDialog.setCanceledOnTouchOutside(false);
        errorDialog.show();
    }

    // Inner Classes

    public class AdaptiveWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView webView, String url) {
            // Syncs cookies and resumes the session that onPageStarted paused, so each page load
            // pairs one pause with one resume.
            CookieSyncManager.getInstance().sync();
            Utils.logMessage("AdaptiveConversion", "onPageFinished " + url);

            sessionManager.resume();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Utils.logMessage("AdaptiveConversion", "onPageStarted " + url);
            sessionManager.pause();

            CookieManager cookieManager = CookieManager.getInstance();
            String cookie = cookieManager.getCookie(url);
            // Logs only whether a cookie exists, never its value.
            Utils.logMessage("AdaptiveConversion", "Cookie: " + (cookie != null ? "<redacted>" : "null"));
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error shows a confirm dialog whose button goes back to the login
            // screen and finishes the activity.
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    finishActivity();
                }
            };

            DialogUtils.showConfirm(getActivity(), R.string.AlertTitle_Sorry,
                    R.string.AlertMessage_SSOCertError, listener);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:")) { // Telephone url
                if (PlatformUtils.hasTelephony()) {
                    // The parsed Uri prints back the full string, so phoneNumber keeps the "tel:"
                    // prefix that Utils.callPhone receives.
                    phoneNumber = Uri.parse(url).toString();
                    // Calls at once if a permission request is already in progress or the
                    // permission is not denied. Otherwise it requests CALL_PHONE with code 5.
                    if (PermissionUtils.getRequestingPermission() || !PermissionUtils.isPermissionDenied(getContext(), Manifest.permission.CALL_PHONE)) {
                        Utils.callPhone(phoneNumber);
                    } else {
                        PermissionUtils.requestFragmentPermission(AdaptiveConversionFragment.this, Manifest.permission.CALL_PHONE,
                                5);
                    }
                }
                // tel: links are always consumed, even on devices without telephony, where nothing
                // happens.
                return true;
            } else if (url.startsWith("cma://usp-adaptive-conversion/")) {

                String response = url.substring(30);
                if (response.startsWith("success")) {
                    String[] tokens;

                    try {
                        // Skips "success" plus one separator character. A limit of -1 keeps a
                        // trailing empty token: "bob&" gives ["bob", ""].
                        tokens = response.substring(8).split("&", -1);

                        // An empty second token means the page returned no new password, so the
                        // current password field is reused. Only the id is decoded.
                        if (tokens[1].length() == 0) {
                            tokens[0] = URLDecoder.decode(tokens[0], "UTF-8");
                            tokens[1] = password;
                        } else {
                            tokens[0] = URLDecoder.decode(tokens[0], "UTF-8");
                            tokens[1] = URLDecoder.decode(tokens[1], "UTF-8");
                        }
                        saveCredentials(tokens[0], tokens[1]);
                    } catch (UnsupportedEncodingException ignore) {
                    }
                } else if (response.equalsIgnoreCase("timeout")) {
                    dismissProgress();
                    // A timeout response drops the progress indicator and logs the user out.
                    logoutAndRedirect();
                }
                return true;
            } else if (url.startsWith("https://usp-adaptive-conversion/")) {
                String param = url.substring(32);

                if (param.equalsIgnoreCase("passThrough")) {
                    saveCredentials(userId, password);
                }
                return true;
            }

            // Returning false lets the WebView load every other URL itself.
            return false;
        }
    }
}
