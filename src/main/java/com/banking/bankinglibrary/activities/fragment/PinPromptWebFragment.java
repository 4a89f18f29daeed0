/*
 * Hosts a WebView that loads the standalone SSO page for the HOST profile remedy and reports a PIN
 * update back to the activity. onCreate logs the page title and sends the condition title to a
 * ResultListener activity, and onActivityCreated sets up the WebView before loading the page. The
 * web client turns a callback URL into a single response value for handleResponse, which logs
 * analytics and either notifies a PostLoginListener or shows the error view. Back, the back key
 * and the logout button open a start-over dialog, and its confirmation, received while registered
 * between onResume and onPause, calls closeFragment.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.events.DialogConfirmationEvent;
import com.banking.bankinglibrary.events.DialogRejectionEvent;
import com.banking.bankinglibrary.model.JSON.userConfiguration.ProfileStatus;
import com.banking.bankinglibrary.model.beans.PostLoginCondition;
import com.banking.bankinglibrary.utils.DialogUtils;
import com.banking.bankinglibrary.utils.ProfileStatusUtils;
import com.banking.bankinglibrary.utils.RequestHeaders;
import com.banking.bankinglibrary.utils.Utils;

import java.net.URL;
import java.util.Map;

import androidx.fragment.app.DialogFragment;

import app.ui2.BankingFragment;

import app.analytics.AnalyticsTracker;

import app.banking.dialogs.MultiButtonConfirmationDialogFragment;

import app.model.PostLoginListener;
import app.model.ResultListener;

import org.greenrobot.eventbus.Subscribe;

public class PinPromptWebFragment extends BankingFragment {

    public WebView webView;
    public Button logoutButton;
    public LinearLayout errorView;

    public final View.OnClickListener logoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showStartOverDialog();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page title is logged on every create, whatever the arguments hold.
        AnalyticsTracker.logPageTitle(IfsAppState.TRACK_PIN_PROMPT);
        if (getActivity() instanceof ResultListener) {
            Bundle args = getArguments();
            if (null != args) {
                // The type is used only to build the title message; the rest of this class always
                // reports PIN.
                PostLoginCondition.PostLoginConditionType conditionType = (PostLoginCondition.PostLoginConditionType) args.getSerializable("POST_LOGIN_CONDITION_TYPE");
                ((ResultListener) getActivity()).onMessage(ProfileStatusUtils.getConditionTitle(conditionType));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView = inflater.inflate(R.layout.pin_prompt_webview_fragment_layout,
                container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The web view and error view have to be looked up before loadPage uses them.
        setupWebView();
        loadPage();
    }

    private void setupWebView() {
        webView = (WebView) findView(R.id.pin_prompt_web_view);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webView.setWebViewClient(new PinPromptWebClient());
        webView.setWebChromeClient(new WebChromeClient());

        logoutButton = (Button) findView(R.id.sso_logout_button);
        logoutButton.setOnClickListener(logoutClickListener);

        errorView = (LinearLayout) findView(R.id.pin_prompt_error_view);
    }

    public class PinPromptWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The SSO page reports its result through a callback URL
            if (url.startsWith("cma://?")) {
                // The whole rest of the URL is split on '=', so "response=success" passes
                // "success", but "response=success&x=1" passes "success&x", which handleResponse
                // treats as a failure.
                String[] responseArr = url.substring("cma://?".length()).split("=");
                if ("response".equals(responseArr[0])) {
                    handleResponse(responseArr[1]);
                } else {
                    showErrorView();
                }
                return true;
            } else if (url.startsWith("https://cma/?")) {
                String[] responseArr = url.substring("https://cma/?".length()).split("=");
                // The https form needs the key "reason"; the cma form needs "response".
                if ("reason".equals(responseArr[0])) {
                    handleResponse(responseArr[1]);
                } else {
                    showErrorView();
                }
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Utils.logMessage("UpdatePinWebViewFrag", "onReceivedError => " + description + "\nErrorCode => " + errorCode);
            // Any load error counts as a failed update and replaces the page with the error view.
            AnalyticsTracker.logAppEvent(IfsAppEvent.PIN_PROMPT_UPDATE_FAILURE);
            showErrorView();
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    closeFragment();
                }
            };

            // Confirming the certificate dialog calls closeFragment, which ends the flow.
            DialogUtils.showConfirm(getActivity(), R.string.AlertTitle_Sorry, R.string.AlertMessage_SSOCertError, positiveListener);
            AnalyticsTracker.logAppEvent(IfsAppEvent.PIN_PROMPT_UPDATE_FAILURE);
        }
    }

    private void closeFragment() {
        // relogin runs before the hosting activity is finished.
        relogin(false);
        ((BankingFragment) PinPromptWebFragment.this).finishActivity();
    }

    private void showErrorView() {
        ((BankingFragment) this).onBack();
        // Swaps the web view for the error layout; both fields are set in setupWebView.
        webView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    public final void handleResponse(String response) {
        // "stop", "failure", "timeout" and any other value except "success" all log a failure and
        // show the error view.
        switch (response) {
            case "stop":
            case "failure":
            case "timeout":
                AnalyticsTracker.logAppEvent(IfsAppEvent.PIN_PROMPT_UPDATE_FAILURE);
                showErrorView();
                break;
            case "success":
                AnalyticsTracker.logAppEvent(IfsAppEvent.PIN_PROMPT_UPDATE_SUCCESS);
                // On success the PIN condition is reported as HANDLED only when the activity is a
                // PostLoginListener; otherwise nothing more happens.
                if(getActivity() instanceof  PostLoginListener)
                    ((PostLoginListener) getActivity()).onConditionUpdated(PostLoginCondition.PostLoginConditionType.PIN, PostLoginCondition.PostLoginConditionStatus.HANDLED);
                break;
            default:
                AnalyticsTracker.logAppEvent(IfsAppEvent.PIN_PROMPT_UPDATE_FAILURE);
                showErrorView();
                break;
        }
    }

    private void loadPage() {
        URL url = ProfileStatusUtils.getRemedyUrl(ProfileStatus.ProfileStatusType.HOST, ProfileStatus.Remedy.RemedyType.STANDALONE_SSO);
        // When the URL fails the check, nothing loads and no error view is shown.
        if (Utils.isValidUrl(url)) {
            String urlString = url.toString();

            Map<String, String> ssoHeaders = RequestHeaders.getSsoHeaders();

            webView.loadUrl(urlString, ssoHeaders);
        }
    }

    @Override
    public void onResume() {
        // Registering before super.onResume and unregistering before super.onPause limits the
        // dialog event handlers to the resumed period.
        Utils.getCacheInstance().register(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        Utils.getCacheInstance().unregister(this);
        super.onPause();
    }

    public void showStartOverDialog() {
        // The confirmation and rejection event objects passed here are the types handled by the
        // @Subscribe methods below.
        DialogFragment dialog = MultiButtonConfirmationDialogFragment.newInstance(Utils.getResourceString(R.string.AlertTitle_Are_you),
                Utils.getResourceString(R.string.mfa_start_over_msg),
                Utils.getResourceString(R.string.mfa_start_over), new DialogConfirmationEvent(),
                Utils.getResourceString(R.string.ActionSheetButton_Cancel), new DialogRejectionEvent());
        dialog.setCancelable(true);
        dialog.show(getFragmentManager(), getClass().getName());
    }

    @Subscribe
    public void onConfirmationEvent(DialogConfirmationEvent event) {
        closeFragment();
    }

    @Subscribe
    public void onRejectionEvent(DialogRejectionEvent event) {

    }

    @Override
    public boolean onBackAction() {
        // Consumes the back action and shows the start-over dialog instead.
        showStartOverDialog();
        return true;
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the back key is intercepted; all other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showStartOverDialog();
            result = true;
        } else
            result = super.onKeyEvent(keyCode, event);
        return result;
    }
}
