package com.banking.bankinglibrary.activities.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserConfigurationDataContainer;
import com.banking.bankinglibrary.model.beans.PostLoginCondition;
import com.banking.bankinglibrary.utils.ProfileStatusUtils;
import com.banking.bankinglibrary.utils.Utils;
import com.di.mobilesdk.exceptions.AppPropertyException;

import java.util.Map;

import app.model.PostLoginListener;
import app.model.ResultListener;
import app.session.SessionState;
import app.analytics.AnalyticsTracker;
import app.ui2.BankingFragment;

public class TotpEnablementPromptFragment extends BankingFragment implements View.OnClickListener {

    private static final String TAG = "TotpEnablementPromptFragment";

    public WebView webView;

    /**
     * Set in onCreate from the "POST_LOGIN_CONDITION_TYPE" argument and left null when there are
     * no arguments; every onConditionUpdated call in this class passes it back.
     */
    public PostLoginCondition.PostLoginConditionType conditionType;

    @SuppressLint("SetJavaScriptEnabled")
    private void setUpWebView() {
        webView = (WebView) findView(R.id.sso_browser);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);

        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new TotpWebViewClient());
        webView.setVisibility(View.GONE);
    }

    private void loadTotpPrompt(Bundle savedInstanceState) {
        // Non-null state holds what onSaveInstanceState wrote, so the page is restored without
        // fetching the URL again.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
            webView.setVisibility(View.VISIBLE);
        } else {
            // The cast assumes the session holds a UserConfigurationDataContainer under its class
            // name.
            String url = ((UserConfigurationDataContainer) SessionState.getInstance().getDataContainer(UserConfigurationDataContainer.class.getName())).getTotpPromptUrl();
            Map<String, String> headersHashMap;
            Utils.logMessage(TAG, "TOTP Enablement Prompt URL " + url);
            // Replaces the client set in setUpWebView with a new instance of the same class, so
            // behavior is unchanged.
            webView.setWebViewClient(new TotpWebViewClient());
            if (isValidUrl(url)) {
                try {
                    // If the headers cannot be built, the catch reports the condition HANDLED, the
                    // same outcome as an invalid URL, so the flow moves on without the prompt.
                    headersHashMap = Utils.buildOauthHeaderForRequestToApigee(true);
                    webView.loadUrl(url, headersHashMap);
                    webView.setVisibility(View.VISIBLE);
                } catch (AppPropertyException ex) {
                    Utils.logMessage(TAG, "Unable To get totp enablement prompt");
                    if (getActivity() instanceof PostLoginListener) {
                        ((PostLoginListener) getActivity()).onConditionUpdated(conditionType, PostLoginCondition.PostLoginConditionStatus.HANDLED);
                    }
                }
            } else {
                Utils.logMessage(TAG, "Unable To load totp enablement prompt");
                if (getActivity() instanceof PostLoginListener) {
                    ((PostLoginListener) getActivity()).onConditionUpdated(conditionType, PostLoginCondition.PostLoginConditionStatus.HANDLED);
                }
            }
        }
    }

    /**
     * The analytics check reads the field, while the update sends the parameter; the only caller
     * here passes the field, so both match. The success event is logged only for TOTP_PROMPT.
     */
    public final void completeCondition(PostLoginCondition.PostLoginConditionType conditionType) {
        if (this.conditionType == PostLoginCondition.PostLoginConditionType.TOTP_PROMPT) {
            AnalyticsTracker.logAppEvent(IfsAppEvent.TRACK_TOTP_PROMPT_SUCCESS);
        }

        if (getActivity() instanceof PostLoginListener) {
            ((PostLoginListener) getActivity()).onConditionUpdated(conditionType, PostLoginCondition.PostLoginConditionStatus.HANDLED);
        }
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, and
     * this method turns that into false.
     */
    public final boolean isPackageInstalled(Context context, String packageName){
        try{
            context.getPackageManager().getApplicationInfo(packageName,0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The dialog cannot be dismissed by back or by an outside touch, so the user must pick Yes,
     * which logs out and redirects, or No, which only closes the dialog.
     */
    public final Dialog createExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(Utils.getResourceString(R.string.Exit_confirmation_temp))
                .setTitle(Utils.getResourceString(R.string.AlertTitle_Confirmation))
                .setPositiveButton(R.string.AlertButton_Yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logoutAndRedirect();
                    }
                })
                .setNegativeButton(R.string.AlertButton_No, null);
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent pKeyEvent) {
        // Switches on the event's own key code rather than the keyCode parameter; back is consumed
        // by returning true after showing the exit dialog.
        switch (pKeyEvent.getKeyCode())
        {
            case KeyEvent.KEYCODE_BACK:
                Dialog confirmExitDialog = createExitDialog();
                confirmExitDialog.show();
                return true;
            default:
                return super.onKeyEvent(keyCode, pKeyEvent);
        }
    }

    /**
     * A null or empty URL returns false without logging; only a non-empty string that fails
     * Patterns.WEB_URL logs a message before returning false.
     */
    public final boolean isValidUrl(String url) {
        boolean isValid = false;
        if (url != null && !url.isEmpty()) {
            if (!Patterns.WEB_URL.matcher(url).matches()) {
                Utils.logMessage(TAG, "Invalid URL pattern");
                return false;
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    @Override
    public void onRefreshRequested() {
        relogin(false);
    }

    @Override
    public int getScreenId() {
        return 13;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUpWebView();
        loadTotpPrompt(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        Bundle fragmentArgs = getArguments();
        if (fragmentArgs != null) {
            conditionType = (PostLoginCondition.PostLoginConditionType)
                    fragmentArgs.getSerializable("POST_LOGIN_CONDITION_TYPE");
        }
        // The title is requested even when conditionType is still null because no arguments were
        // given.
        if (getActivity() instanceof ResultListener) {
            ((ResultListener) getActivity()).onMessage(ProfileStatusUtils.getConditionTitle(conditionType));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent, so the container's layout parameters are not applied to the
        // root view.
        rootView = createInflater(inflater).inflate(R.layout.totp_enablement_prompt_layout, null);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreState in loadTotpPrompt; it relies on webView having been assigned in
        // onActivityCreated.
        webView.saveState(outState);
    }

    /**
     * An inner class, so it reads the fragment's activity and conditionType directly.
     */
    public class TotpWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            Utils.logMessage(TAG, "onPageFinished " + url + "    view.getTitle():" + view.getTitle());
            // A page title containing "404" counts as not found and reports HANDLED; the loading
            // indicator shown in onPageStarted is hidden only on the other branch.
            if (view.getTitle() != null && view.getTitle().contains("404")) {
                Utils.logMessage(TAG, "onPageFinished 404 Not Found");
                if (getActivity() instanceof PostLoginListener) {
                    ((PostLoginListener) getActivity()).onConditionUpdated(conditionType, PostLoginCondition.PostLoginConditionStatus.HANDLED);
                }
            } else {
                hideLoading();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Utils.logMessage(TAG, "onPageStarted " + url + "    view.getTitle():" + view.getTitle());
            showLoading();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Utils.logMessage(TAG, "TotpEnablementPromptFragment Cert Warning");

            // Any certificate error ends the step by reporting HANDLED, so the flow continues past
            // the prompt.
            if (getActivity() instanceof PostLoginListener) {
                ((PostLoginListener) getActivity()).onConditionUpdated(conditionType, PostLoginCondition.PostLoginConditionStatus.HANDLED);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Utils.logMessage(TAG, "shouldOverrideUrlLoading " + url);
            UserConfigurationDataContainer userConfigurationDataContainer = (UserConfigurationDataContainer)
                    SessionState.getInstance().getDataContainer(UserConfigurationDataContainer.class.getName());
            String googleAuth = userConfigurationDataContainer.getGoogleAuthenticatorUrl();
            String microsoftAuth = userConfigurationDataContainer.getMicrosoftAuthenticatorUrl();
            // The package name is whatever follows the last '='; for example, a URL ending
            // "?id=a.b.c" gives "a.b.c". With no '=', lastIndexOf returns -1, the start becomes 0,
            // and the whole URL is used.
            String googleAuthPackage = googleAuth.substring(googleAuth.lastIndexOf("=") + 1);
            String microsoftAuthPackage = microsoftAuth.substring(microsoftAuth.lastIndexOf("=") + 1);

            if (url.startsWith("cma://?response=")) {
                url = url.substring(16);
                if (url.startsWith("loadGoogleAuthenticator")) {
                    // An installed app is launched through its launch intent; otherwise the
                    // configured URL is opened with ACTION_VIEW.
                    if (isPackageInstalled(getHostContext(), googleAuthPackage)) {
                        Intent intent = getHostContext().getPackageManager().getLaunchIntentForPackage(googleAuthPackage);
                        startActivity(intent);
                    } else {
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(googleAuth));
                        startActivity(viewIntent);
                    }
                } else if (url.startsWith("loadMicrosoftAuthenticator")) {
                    if (isPackageInstalled(getHostContext(), microsoftAuthPackage)) {
                        Intent intent = getHostContext().getPackageManager().getLaunchIntentForPackage(microsoftAuthPackage);
                        startActivity(intent);
                    } else {
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(microsoftAuth));
                        startActivity(viewIntent);
                    }
                } else if (url.startsWith("success")) {
                    completeCondition(conditionType);
                }
                // Every cma response, even an unrecognized one, returns true so the WebView does
                // not try to load it; other URLs return false and load normally.
                return true;

            } else {
                return false;
            }
        }
    }
}
