/*
 * Hosts a WebView that loads a remedy page for a post-login condition and acts on the result the
 * page sends back through a callback URL. onCreate reads the condition type from the arguments,
 * then onActivityCreated wires up the WebView and loads the URL that buildUrl chooses for that
 * type. The web client turns a callback into a parameter array and passes it through
 * handleResultParams and handleSuccessParams, which log analytics and either report HANDLED to a
 * PostLoginListener activity or show the error view. The back key, the back action and the logout
 * button all open a start-over dialog, and its confirmation ends the flow through closeFragment.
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
import com.banking.bankinglibrary.utils.AesCrypto;
import com.banking.bankinglibrary.utils.DialogUtils;
import com.banking.bankinglibrary.utils.ProfileStatusUtils;
import com.banking.bankinglibrary.utils.RequestHeaders;
import com.banking.bankinglibrary.utils.Utils;

import java.net.URL;
import java.util.Arrays;
import java.util.Map;

import androidx.fragment.app.DialogFragment;

import app.ui2.BankingFragment;

import app.analytics.AnalyticsTracker;

import app.auth.keys.PreferenceKeysKt;

import app.banking.dialogs.MultiButtonConfirmationDialogFragment;

import app.model.PostLoginListener;
import app.model.ResultListener;

import org.greenrobot.eventbus.Subscribe;

public class EmailPromptWebFragment extends BankingFragment {
    /**
     * saveUpdatedUsername finds this text in a callback parameter and uses its length to skip the
     * key and its '='.
     */
    public final String usernameKey = "updatedUsername";

    public static final String TAG = "k8";
    public WebView webView;
    public Button logoutButton;
    public LinearLayout errorView;
    /**
     * Stays null when the activity is not a ResultListener or there are no arguments; buildUrl
     * then picks the TCPA URL and onCreate logs no page title.
     */
    public PostLoginCondition.PostLoginConditionType conditionType;

    public final View.OnClickListener logoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showStartOverDialog();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof ResultListener) {
            Bundle args = getArguments();
            if (null != args) {
                // The type is read only inside this check, so an activity that is not a
                // ResultListener leaves it unset.
                conditionType = (PostLoginCondition.PostLoginConditionType) args.getSerializable("POST_LOGIN_CONDITION_TYPE");
                ((ResultListener) getActivity()).onMessage(ProfileStatusUtils.getConditionTitle(conditionType));
            }
        }
        // Only these three types log a page title; any other value, null included, logs nothing.
        if(conditionType == PostLoginCondition.PostLoginConditionType.EMAIL)
            AnalyticsTracker.logPageTitle(IfsAppState.TRACK_EMAIL_PROMPT);
        else if (conditionType == PostLoginCondition.PostLoginConditionType.TCPA) {
            AnalyticsTracker.logPageTitle(IfsAppState.TRACK_TCPA_DISCLOSURE);
        }
        else if(conditionType == PostLoginCondition.PostLoginConditionType.LOGINID){
            AnalyticsTracker.logPageTitle(IfsAppState.TRACK_LOGIN_ID_PROMPT_LAUNCH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView = inflater.inflate(R.layout.email_prompt_webview_fragment_layout,
                container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupWebView has to run first because loadPage uses webView.
        setupWebView();
        loadPage();
    }

    private void setupWebView() {
        webView = (WebView) findView(R.id.email_prompt_web_view);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        // JavaScript is on for the remedy page, and form data is not saved.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webView.setWebViewClient(new EmailPromptWebClient());
        webView.setWebChromeClient(new WebChromeClient());

        logoutButton = (Button) findView(R.id.sso_logout_button);
        logoutButton.setOnClickListener(logoutClickListener);

        errorView = (LinearLayout) findView(R.id.email_prompt_error_view);
    }

    public class EmailPromptWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            getLogTag();
            // The SSO page reports its result through a callback URL
            if (url.startsWith("cma://?")) {
                handleCallbackQuery(url, "cma://?");
                return true;
            } else if (url.startsWith("https://cma/?")) {
                handleCallbackQuery(url, "https://cma/?");
                return true;
            }
            // Any other URL is left for the WebView to load as normal.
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
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Confirming the certificate dialog ends the flow through closeFragment.
                    closeFragment();
                }
            };

            DialogUtils.showConfirm(getActivity(), R.string.AlertTitle_Sorry, R.string.AlertMessage_SSOCertError, positiveListener);
            AnalyticsTracker.logAppEvent(IfsAppEvent.EMAIL_PROMPT_UPDATE_FAILURE);
        }
    }

    public final void handleCallbackQuery(String urlStr, String callbackUrl) {
        // The part after the prefix is split on '&' only; each piece is split on '=' later.
        String queryParams = urlStr.substring(callbackUrl.length());
        String[] queryParamsArr = queryParams.split("&");
        handleResultParams(queryParamsArr);
    }

    @Override
    public void onResume() {
        // The fragment is registered only from resume until pause, so the @Subscribe dialog
        // handlers run only while it is in the foreground.
        Utils.getCacheInstance().register(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        Utils.getCacheInstance().unregister(this);
        super.onPause();
    }

    public final URL buildUrl() {
        URL url;
        // Each type has its own remedy URL, and any type that is neither EMAIL nor LOGINID, null
        // included, gets the TCPA one.
        if(conditionType == PostLoginCondition.PostLoginConditionType.EMAIL)
            url = ProfileStatusUtils.getRemedyUrl(ProfileStatus.ProfileStatusType.EMAIL, ProfileStatus.Remedy.RemedyType.STANDALONE_SSO);
        else if(conditionType == PostLoginCondition.PostLoginConditionType.LOGINID)
            url = ProfileStatusUtils.getRemedyUrl(ProfileStatus.ProfileStatusType.LOGINID, ProfileStatus.Remedy.RemedyType.STANDALONE_SSO);
        else
            url = ProfileStatusUtils.getRemedyUrl(ProfileStatus.ProfileStatusType.TCPA, ProfileStatus.Remedy.RemedyType.STANDALONE_SSO);
        return url;
    }

    public final void handleResultParams(String[] queryParamArr) {
        // Only the first parameter decides the outcome, and its key must be "response" or
        // "reason".
        if ((queryParamArr.length > 0)) {
            String[] resultKeyValuePair = queryParamArr[0].split("=");
            if ((resultKeyValuePair.length > 0) && ("response".equals(resultKeyValuePair[0]) || "reason".equals(resultKeyValuePair[0]))) {
                // A first parameter with a different key, or one with no value after '=', returns
                // here with no success and no error shown.
                if (resultKeyValuePair.length > 1) {
                    // For example "response=timeout" logs the failure event for the type and shows
                    // the error view, while an unknown value such as "response=other" shows the
                    // error view without logging.
                    switch (resultKeyValuePair[1]) {
                        case "success":
                            handleSuccessParams(queryParamArr);
                            break;
                        case "stopped":
                        case "failure":
                        case "timeout":
                            if(conditionType == PostLoginCondition.PostLoginConditionType.EMAIL)
                                AnalyticsTracker.logAppEvent(IfsAppEvent.EMAIL_PROMPT_UPDATE_FAILURE);
                            else if(conditionType == PostLoginCondition.PostLoginConditionType.TCPA)
                                AnalyticsTracker.logAppEvent(IfsAppEvent.TCPA_DISCLOSURE_FAILURE);
                            else if(conditionType == PostLoginCondition.PostLoginConditionType.LOGINID)
                                AnalyticsTracker.logAppEvent(IfsAppEvent.TRACK_LOGIN_ID_PROMPT_UPDATE_FAILURE);
                            showError();
                            break;
                        default:
                            showError();
                            break;
                    }
                }
            }
        } else {
            showError();
        }
    }

    public final void handleSuccessParams(String[] queryParamArr) {
        if(conditionType == PostLoginCondition.PostLoginConditionType.EMAIL) {
            AnalyticsTracker.logAppEvent(IfsAppEvent.EMAIL_PROMPT_UPDATE_SUCCESS);
        }
        else if (conditionType == PostLoginCondition.PostLoginConditionType.LOGINID) {
            AnalyticsTracker.logAppEvent(IfsAppEvent.TRACK_LOGIN_ID_PROMPT_UPDATE_SUCCESS);
            saveUpdatedUsername(queryParamArr);
        }
        else if (conditionType == PostLoginCondition.PostLoginConditionType.TCPA){
            // For TCPA the second parameter has to be "action=accepted" or "action=declined" to
            // log a choice; with no second parameter the error view is shown.
            if(queryParamArr.length > 1) {
                String[] resultKeyValuePair = queryParamArr[1].split("=");
                if ((resultKeyValuePair.length > 0) && ("action".equals(resultKeyValuePair[0]))) {
                    if (resultKeyValuePair.length > 1) {
                        if("accepted".equals(resultKeyValuePair[1]))
                            AnalyticsTracker.logAppEvent(IfsAppEvent.TCPA_DISCLOSURE_ACCEPT);
                        else if("declined".equals(resultKeyValuePair[1]))
                            AnalyticsTracker.logAppEvent(IfsAppEvent.TCPA_DISCLOSURE_DECLINED);
                    }
                }
            }
            else
                showError();
        }
        // This notification runs for every condition type that reaches this point, after the
        // type-specific branch.
        if (getActivity() instanceof PostLoginListener)
            ((PostLoginListener) getActivity()).onConditionUpdated(conditionType, PostLoginCondition.PostLoginConditionStatus.HANDLED);
    }

    public final boolean isUpdatedUsername(String value) {
        // This uses contains, not startsWith, so any parameter that has the key text anywhere in
        // it matches.
        return value.contains(usernameKey);
    }

    public final void saveUpdatedUsername(String[] queryParamArr) {
        // Takes the first matching parameter, or an empty string when none matches.
        String usernameString = Arrays.stream(queryParamArr).filter(this::isUpdatedUsername).findFirst().orElse("");

        // Skips the key and the "=" that follows it
        String username;
        // For "updatedUsername=newname" (23 characters, key 15) the substring from 16 gives
        // "newname"; an exact or shorter match gives "".
        if(usernameString.length() > usernameKey.length())
            username = usernameString.substring(usernameKey.length() + 1);
        else
            username = "";

        // The value is stored encrypted under the default username key, even when it is empty.
        AesCrypto.storeEncryptedValue(PreferenceKeysKt.getDefaultUsernameKey(), username);
    }

    public final void showError() {
        ((BankingFragment) this).onBack();
        // Both views come from setupWebView, so this only works after onActivityCreated.
        webView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    private void loadPage() {
        URL url = buildUrl();
        // When the URL fails the check, nothing is loaded and no error view appears.
        if (Utils.isValidUrl(url)) {
            String urlString = url.toString();

            Map<String, String> ssoHeaders = RequestHeaders.getSsoHeaders();

            // The SSO headers go with this first request only.
            webView.loadUrl(urlString, ssoHeaders);
        }
    }

    private void closeFragment() {
        // Calls relogin before finishing the hosting activity.
        relogin(false);
        ((BankingFragment) EmailPromptWebFragment.this).finishActivity();
    }

    public void showStartOverDialog() {
        // Passes the confirm and cancel labels together with the event objects that this
        // fragment's @Subscribe methods listen for.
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
        // Returning true consumes the back action and shows the start-over dialog in its place.
        showStartOverDialog();
        return true;
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the back key is taken over; every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showStartOverDialog();
            result = true;
        } else
            result = super.onKeyEvent(keyCode, event);
        return result;
    }

    public static String getLogTag() {return TAG;}
}
