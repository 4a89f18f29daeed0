package com.banking.bankinglibrary.activities.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.utils.DialogUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.analytics.AnalyticsTracker;
import app.ui2.BankingFragment;

import java.util.Map;

public class ForgotPasswordFragment extends BankingFragment {

    public WebView webView;

    /**
     * First part of the forgot password url
     */
    public final String urlPrefix = "cma:";
    /**
     * Token marker to be parsed from the url
     */
    public final String queryMarker = "//?";

    /**
     * Delimiter between the key-value pairs of the url
     */
    public final String pairSeparator = "&";

    /**
     * Delimiter between key and value
     */
    public final String keyValueSeparator = "=";

    /**
     * Simple response param key
     */
    public final String responseKey = "response";

    /**
     * Simple response param value which indicates success
     */
    public final String successValue = "success";

    /**
     * key used to obtain the temporary username
     */
    public final String newUsernameKey = "newUsername";

    /**
     * key used to obtain the temporary password
     */
    public final String newPasswordKey = "newPassword";

    /**
     * Simple response param value which indicates that the user canceled the flow
     */
    public final String cancelValue = "cancel";

    /**
     * Simple response param value which indicates error
     */
    public final String timeoutValue = "timeout";

    /**
     * key used to set the response reason, its value is set to timeout in case of a timeout error
     */
    public final String reasonKey = "reason";

    /**
     * number of parameters in a key/value pair
     */
    public final int pairLength = 2;

    /**
     * expected number of parameters after the ? mark
     */
    public final int requiredParamCount = 3;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initWebView();
        loadRequestUrl();
        AnalyticsTracker.logPageTitle(IfsAppState.TRACK_CREDENTIAL_RECOVERY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.forgot_password_fragment_layout, null);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CookieSyncManager.createInstance(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    public void onResume() {
        super.onResume();
        CookieSyncManager.getInstance().startSync();
    }

    /**
     * WebViewClient used in Forgot Password web view
     **/
    public class ForgotPasswordWebViewClient extends WebViewClient {

        public ForgotPasswordWebViewClient() {
            super();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showDialog(102);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            CookieSyncManager.getInstance().sync();
            removeDialog(102);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any loading error is handled like a certificate error:
            // Close the web view with an alert
            onReceivedSslError(view, null, null);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            DialogInterface.OnClickListener secondButton = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface confirmDialog, int which) {
                    confirmDialog.dismiss();
                    finishScreen();
                }
            };
            DialogUtils.showConfirm(getActivity(), R.string.AlertTitle_Sorry, R.string.AlertMessage_SSOCertError, secondButton);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.startsWith(urlPrefix) && url.contains(newUsernameKey) && url.contains(newPasswordKey)) {
                String queryParams = url.substring(urlPrefix.length() + queryMarker.length());
                String[] params = queryParams.split(pairSeparator);
                int validParamCount = 0;
                Intent intent = new Intent("FORGOT_PASSWORD_ACTION", null, context, LoginActivity.class);
                for (String param : params) {
                    String[] keyValue = param.split(keyValueSeparator, pairLength);
                    if (keyValue.length == pairLength) {
                        if (keyValue[0].equals(responseKey) && keyValue[1].equals(successValue)) {
                            validParamCount++;
                        } else if (keyValue[0].equals(newUsernameKey) && !TextUtils.isEmpty(keyValue[1])) {
                            intent.putExtra("KEY_TEMP_USERNAME", Uri.decode(keyValue[1]));
                            validParamCount++;
                        } else if (keyValue[0].equals(newPasswordKey) && !TextUtils.isEmpty(keyValue[1])) {
                            intent.putExtra("KEY_LOGIN_WITH_TEMP_CREDENTIALS", Uri.decode(keyValue[1]));
                            validParamCount++;
                        }
                    }
                }

                // keys may come in any order, but all three must be present and valid
                if (validParamCount == requiredParamCount) {
                    AnalyticsTracker.logAppEvent(IfsAppEvent.TRACK_CREDENTIAL_RECOVERY_SUCCESS);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    finishScreen();
                }
            } else if (url.startsWith(urlPrefix) && !url.contains(reasonKey)) {
                String queryParams = url.substring(urlPrefix.length() + queryMarker.length());
                String[] keyValue = queryParams.split(keyValueSeparator);
                if (keyValue[0].equals(responseKey) && keyValue[1].equals(cancelValue)) {
                    AnalyticsTracker.logAppEvent(IfsAppEvent.TRACK_CREDENTIAL_RECOVERY_CANCEL);
                    finishScreen();
                }
            } else if (url.startsWith(urlPrefix)) {
                String queryParams = url.substring(urlPrefix.length() + queryMarker.length());
                String[] params = queryParams.split(pairSeparator);
                for (String param : params) {
                    String[] keyValue = param.split(keyValueSeparator);
                    if (keyValue.length == pairLength && keyValue[0].equals(reasonKey)) {
                        if (keyValue[1].equals(timeoutValue)) {
                            AnalyticsTracker.logAppEvent(IfsAppEvent.TRACK_CREDENTIAL_RECOVERY_TIMEOUT);
                        }
                    }
                }
            }
            return url.startsWith(urlPrefix);
        }
    }

    /**
     * Initiate the web views and their settings
     */
    private void initWebView() {

        // Get the Forgot Password web view
        webView = (WebView) findViewById(R.id.forgot_password_web_view);

        // Draw the scroll-bar outside the content
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);

        WebSettings webSettings = webView.getSettings();

        // Disable zooming control and use default zoom
        webSettings.setBuiltInZoomControls(false);

        // Load images manually? No!
        webSettings.setLoadsImagesAutomatically(true);

        // Enable JavaScript
        webSettings.setJavaScriptEnabled(true);

        // Disable save password and form data
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);


        // Set the web clients
        webView.setWebViewClient(new ForgotPasswordWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
    }

    /**
     * Load the reset and forgot password page into the web view.
     */
    private void loadRequestUrl() {
        Intent intent = getActivityIntent();
        if (intent != null && intent.hasExtra("WEBVIEW_REQUEST_URL")) {

            // Setting flag for web view to accept cookies
            CookieManager.getInstance().setAcceptCookie(true);

            Map<String, String> headers = (Map<String, String>) intent.getSerializableExtra("KEY_WEBVIEW_REQUEST_HEADER");

            String url;
            url = intent.getStringExtra("WEBVIEW_REQUEST_URL");
            webView.loadUrl(url, headers);
        }
    }
}
