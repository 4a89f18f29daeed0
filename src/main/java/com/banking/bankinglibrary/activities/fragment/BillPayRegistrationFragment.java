package com.banking.bankinglibrary.activities.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.BillPayActivity;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.model.JSON.userConfiguration.BillPayConfiguration;
import com.banking.bankinglibrary.model.datacontainer.ScheduledBillDataContainer;
import com.banking.bankinglibrary.utils.PermissionUtils;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.RequestHeaders;
import com.banking.bankinglibrary.utils.Utils;

import config.ConfigProvider;
import app.session.SessionState;
import app.analytics.AnalyticsTracker;
import app.ui2.BankingFragment;

import java.util.Map;

/**
 * This Fragment loads url related to Bill Pay setup for Bill Pay service
 */

public class BillPayRegistrationFragment extends BankingFragment {
    /**
     * Assigned in onActivityCreated; onKeyEvent and onDestroy dereference it without a null check,
     * so both rely on that method having run first.
     */
    public WebView webView;
    /**
     * Stored by shouldOverrideUrlLoading before any permission request, so that
     * onRequestPermissionsResult can dial the same number once the user answers.
     */
    public String phoneNumber;
    /**
     * Sent as a string under both the newUser and deferred query parameters, so the two always
     * carry the same value.
     */
    public String newUserFlag = "true";

    /**
     * Finish registration success . navigate back to bill pay activity
     */
    public void finishRegistrationSuccess() {
        // clear the cached schedule info data container
        SessionState.getInstance().removeDataContainer(ScheduledBillDataContainer.class.getName());

        // go back to the bill pay screen
        Intent intent = new Intent(context, BillPayActivity.class);
        // The extra key is a plain literal, so whatever reads it must use exactly the same string.
        intent.putExtra("bill_pay_registration_success", true);
        startActivity(intent);

        refreshTitle();

    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has history to return to; on the first
        // registration page it falls through to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyEvent(keyCode, event);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        AnalyticsTracker.logPageTitle(IfsAppState.TRACK_BILLPAY_WEBVIEW_REGISTRATION_BEGIN);

        super.onActivityCreated(savedInstanceState);
        refreshTitle();

        // findView needs the rootView inflated in onCreateView, which runs before
        // onActivityCreated.
        webView = (WebView)findView(R.id.billpay_registration_view);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);

        // The headers go only with the initial loadUrl. Pages the WebView then navigates to on its
        // own are requested without these extra headers.
        Map<String, String> requestHeadersMap = RequestHeaders.getSsoHeaders();

        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        // The normalized fiid becomes a path segment between the configured base URL and
        // "register".
        String fiid = Utils.normalizeDiId(Utils.getResourceString(R.string.fiid));
        webView.setWebViewClient(new RegistrationWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        String registrationUrl = ConfigProvider.get(BillPayConfiguration.class).getRegistration().getUrl();

        // With an empty configured URL nothing is loaded: the WebView stays blank and no error is
        // shown.
        if (!TextUtils.isEmpty(registrationUrl)) {
            // Example: a base B and fiid F with newUserFlag "true" give
            // B/F/register?source=ANDROID&newUser=true&productName=billpay&deferred=true&locale=
            // followed by the language code.
            Uri url =  Uri.parse(registrationUrl + "/" + fiid + "/" + "register");
            Uri.Builder builder = url.buildUpon();
            builder.appendQueryParameter("source", "ANDROID");
            builder.appendQueryParameter("newUser", newUserFlag);
            builder.appendQueryParameter("productName", "billpay");
            builder.appendQueryParameter("deferred", newUserFlag);
            // Only the language part of the locale is sent, for example "en" rather than a full
            // language-and-region tag.
            builder.appendQueryParameter("locale", Utils.getSupportedLocale().getLanguage());
            Utils.logMessage("BP Registration URL ", builder.toString());
            webView.loadUrl(builder.toString(), requestHeadersMap);
        }

    }

    @Override
    public View onCreateView(
        final LayoutInflater inflater,
        final ViewGroup container,
        final Bundle savedInstanceState
    ) {
        rootView = createInflater(inflater).inflate(R.layout.billpay_registration_fragment_layout, null);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy. After destroy the WebView must not be touched
        // again.
        webView.removeAllViews();
        webView.destroy();
    }


    /**
     * Class WebViewClient extends for overriding web view functions like behavior on
     * page started, page finished and shouldOverrideUrlLoading
     */
    public class RegistrationWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Flushes the cookies set by each finished page to persistent storage.
            CookieSyncManager.getInstance().sync();
            Utils.logMessage("BillPayRegistrationFragment",
                    "onPageFinished " + url);
            // Pairs with showLoading in onPageStarted, so the indicator stays up for as long as a
            // page is loading.
            hideLoading();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Utils.logMessage("BillPayRegistrationFragment",
                     "onPageStarted " + url);
            showLoading(); // add a spinner to indicate something is happening
            // Only whether a cookie exists is logged, never its value.
            String cookie = CookieManager.getInstance().getCookie(url);
            Utils.logMessage("BillPayRegistrationFragment", "Cookie present: " + (cookie != null));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Utils.logMessage("BillPayRegistrationFragment", "shouldOverrideUrlLoading "
                    + url);
            // tel: links are always consumed by returning true, even without telephony, so the
            // WebView never tries to load them as pages.
            if (url.startsWith("tel:")) {
                if (PlatformUtils.hasTelephony()) {
                    // Drops the scheme, so "tel:NUMBER" becomes "NUMBER".
                    phoneNumber = Uri.parse(url.replace("tel:", "")).toString();
                    // Asks for CALL_PHONE with code 5 only when it is denied and no request is
                    // already pending; in that case the call happens later in
                    // onRequestPermissionsResult. Otherwise the number is dialed at once.
                    if (!PermissionUtils.getRequestingPermission() && PermissionUtils.isPermissionDenied(getContext(), Manifest.permission.CALL_PHONE)) {
                        PermissionUtils.requestFragmentPermission(BillPayRegistrationFragment.this, Manifest.permission.CALL_PHONE, 5);
                    } else {
                        Utils.callPhone(phoneNumber);
                    }
                }
                return true;
            } else if (url.startsWith("cma://BPReg-")) { // special case for simulating a
                                                       // callback
                                                       // from the webview
                /* strip the cma://BPReg- prefix */
                String bpUrlData = url.substring(13 - 1);
                Utils.logMessage(
                        "BillPayRegistrationFragment",
                        "Url " + bpUrlData);
                // Matching ignores case. Any other suffix matches no branch but is still consumed
                // below.
                if (bpUrlData.equalsIgnoreCase("Fail")) {
                    AnalyticsTracker.logPageTitle(IfsAppState.TRACK_BILLPAY_WEBVIEW_REGISTRATION_FAILURE);
                    Utils.logMessage("BillPayRegistrationFragment",
                            "Inside Fail workflow " + bpUrlData);
                } else if (bpUrlData.equalsIgnoreCase("Success")) {
                    AnalyticsTracker.logPageTitle(IfsAppState.TRACK_BILLPAY_WEBVIEW_REGISTRATION_SUCCESS);
                    Utils.logMessage(
                                "BillPayRegistrationFragment",
                                "Inside success workflow " + bpUrlData);
                    // Success is the only outcome that leaves this screen.
                    finishRegistrationSuccess();
                } else if (bpUrlData.equalsIgnoreCase("Cancel")) {
                    AnalyticsTracker.logPageTitle(IfsAppState.TRACK_BILLPAY_WEBVIEW_REGISTRATION_CANCEL);
                    Utils.logMessage("BillPayRegistrationFragment",
                            "Inside Cancel workflow " + bpUrlData);
                    // Cancel, like Fail, only logs and stays on the page: no page load follows to
                    // hide a spinner, and this screen has no dialog 1002.
                }
                return true; // if we return false, the webview
                             // shows a html page saying could
                             // not find the server with server name
                             // 'BPReg-success'
            }

            return false; // return false for remaining cases , this will
                          // load content to webview

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 5 matches the request made for tel: links; results for any other code are ignored.
        switch (requestCode) {
            case 5:
                // Clears the pending flag so that a later tel: link can request the permission
                // again.
                PermissionUtils.setRequestingPermission(false);
                if (PermissionUtils.allGranted(grantResults)) {
                    Utils.callPhone(phoneNumber);
                }
                else {
                    // On denial, the user is sent to a settings explanation dialog instead of a
                    // call being placed.
                    PermissionUtils.showSettingsDialog(getActivity(), R.string.phonecall_permission_explanation_title,
                            R.string.error_phonecall_permission_denied);
                }
                break;
        }
    }
}
