package com.banking.bankinglibrary.activities.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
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

import app.events.FlaggedText;
import app.session.SessionState;
import app.ui2.BankingFragment;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.bankinglibrary.model.datacontainer.intraFI.IntraFIRecipientsUtils;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.RequestHeaders;
import com.banking.bankinglibrary.utils.SessionTimer;
import com.banking.bankinglibrary.utils.Utils;
import com.di.mobilesdk.exceptions.AppPropertyException;

import java.util.Map;

public class AddIntraFIRecipientFragment extends BankingFragment {

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        refreshTitle();

        WebView wv = findView(R.id.add_recipient_view);
        wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        wv.setScrollbarFadingEnabled(true);
        // false clears the in-memory cache but keeps the files cached on disk.
        wv.clearCache(false);

        // If either exception is caught, authHeader stays null and the page still loads, with no
        // extra headers.
        Map<String, String> authHeader = null;
        try {
            authHeader = RequestHeaders.getSsoOnlyHeaders();
        } catch (GWSecurityException e) {
            Utils.logMessage("AddIntraFIRecipientFragment", "Auth header exception: " + e.getMessage());
        } catch (AppPropertyException e) {
            Utils.logMessage("AddIntraFIRecipientFragment", "User Agent header exception: " + e.getMessage());
        }

        WebSettings webSettings = wv.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        CookieManager.getInstance().setAcceptCookie(true);
        wv.setWebViewClient(new RecipientWebViewClient());
        wv.setWebChromeClient(new WebChromeClient());

        String addIntraFIRecipientURL = IntraFIRecipientsUtils.INSTANCE.getIntraFIAddRecipientURL();

        if (!TextUtils.isEmpty(addIntraFIRecipientURL)) {
            Utils.logMessage("Add Recipient URL ", addIntraFIRecipientURL);
            wv.loadUrl(addIntraFIRecipientURL, authHeader);
        } else {
            // Without a URL, failure is posted at once and no page is loaded.
            Utils.getCacheInstance()
                    .post(
                            new FlaggedText(false, null));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated against the container without attaching, and kept in rootView for the findView
        // calls in onActivityCreated.
        return rootView = inflater.inflate(R.layout.add_intra_fi_recipient_layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The session timer is paused while the fragment is shown and resumed in onStop.
        SessionTimer.getInstance().pause();
    }

    @Override
    public void onStop() {
        super.onStop();
        SessionTimer.getInstance().resume();
    }

    public class RecipientWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            CookieSyncManager.getInstance().sync();
            Utils.logMessage("WebViewClientImpl", "onPageFinished: " + url);

            hideLoading();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            Utils.logMessage("WebViewClientImpl", "onPageStarted: " + url);
            showLoading();

            CookieManager cookieManager = CookieManager.getInstance();
            String cookie = cookieManager.getCookie(url);

            Utils.logMessage("WebViewClientImpl", "Cookie: " + (cookie != null ? "<redacted>" : "null"));
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            Utils.logMessage("WebViewClientImpl", "onReceivedError => " + description);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);

            Utils.logMessage("WebViewClientImpl", "onReceivedSslError - Cert Warning: " + error.toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Utils.logMessage("WebViewClientImpl", "shouldOverrideUrlLoading: " + url);

            if (!TextUtils.isEmpty(url)) {
                String[] uriParts = TextUtils.split(url, "[?=&]");

                if (uriParts.length > 0 && "cma://addRecipient".equalsIgnoreCase(uriParts[0])) {
                    // Needs at least five parts, with success=true, before parts 3 and 4 are read,
                    // so the index accesses stay in range.
                    if (5 <= uriParts.length && "success".equalsIgnoreCase(uriParts[1]) &&
                            "true".equalsIgnoreCase(uriParts[2])) {
                        // A success with no id value, or with a different key name, is reported as
                        // a failure.
                        if ("id".equalsIgnoreCase(uriParts[3]) && !TextUtils.isEmpty(uriParts[4])) {
                            String recipientId = uriParts[4];
                            Utils.logMessage("WebViewClientImpl", "New recipient id: " + recipientId);

                            Utils.getCacheInstance()
                                    .post(
                                            new FlaggedText(true, recipientId));
                        } else {
                            Utils.logMessage("WebViewClientImpl", "Missing the id in the success response.");
                            Utils.getCacheInstance()
                                    .post(
                                            new FlaggedText(false, null));
                        }
                    } else {
                        Utils.logMessage("WebViewClientImpl", "Malformed add recipient response url.");
                        Utils.getCacheInstance()
                                .post(
                                        new FlaggedText(false, null));
                    }

                    return true;
                }
            }

            try {
                // cma://?response=
                if (url.startsWith("cma://?response=")) {
                    String response = url.substring(16);

                    if (response.startsWith("lockout")) {// Too many attempts Lock Out
                        redirectToLoginWithFlag("too_many_attempts");
                    } else if (response.startsWith("stopped")) {// Service stopped
                        redirectToLoginWithFlag("service_stopped");
                    } else if (response.startsWith("userHold")) {// User is on hold.
                        redirectToLoginWithFlag("user_on_hold");
                    }
                    return true;
                }
            } catch (Throwable ignore) {
                // Any throwable while handling the response URL lets the WebView load that URL
                // itself.
                return false;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        public final void redirectToLoginWithFlag(final String flag) {
            // The redirect waits for the mfa_dialog_duration resource, in milliseconds, on a
            // Handler tied to the calling thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Runs only if the user is logged in or still in pre-login. Otherwise the flag
                    // is dropped.
                    if (SessionState.getInstance().isLoggedIn() || LoginFlowFragment.isPreLogin()) {
                        // The flag is added as a true extra, for example "too_many_attempts", on
                        // the base class's timeoutIntent before the logout.
                        timeoutIntent = new Intent(context, LoginActivity.class);
                        timeoutIntent.putExtra(flag, true);
                        if (isSessionActive()) {
                            // The explicit logout runs only while a session is still active.
                            // logoutAndRedirect runs in both cases.
                            handleLogout(true, true);
                        }
                        logoutAndRedirect();
                    }
                }
            }, Utils.getIntegerResource(R.integer.mfa_dialog_duration));
        }
    }
}
