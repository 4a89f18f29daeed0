package com.banking.bankinglibrary.activities.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import com.banking.bankinglibrary.activities.P2PActivity;
import com.banking.bankinglibrary.activities.P2PRegistrationErrorActivity;
import com.banking.bankinglibrary.model.JSON.userConfiguration.P2PConfiguration;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PUserDataContainer;
import com.banking.bankinglibrary.utils.AccountsLauncher;
import com.banking.bankinglibrary.utils.PermissionUtils;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.RequestHeaders;
import com.banking.bankinglibrary.utils.Utils;

import java.util.Map;

import config.ConfigProvider;
import app.navigation2.AppNavigator;
import app.session.SessionState;

/**
 * Fragment that shows the P2P onboarding registration web view.
 */
public class P2PRegistrationFragment extends P2PRegistrationHiltBase {


    private static final String TAG = "P2PRegistrationFragment";

    /**
     * Assigned in onActivityCreated; onKeyEvent and onDestroy both dereference it, so they rely on
     * that having run.
     */
    private WebView webView;
    /**
     * Passed unchanged to AccountsLauncher.launchAccounts by the OK buttons of both dialogs;
     * nothing in this class assigns it.
     */
    public AppNavigator p2pHandler;

    /**
     * Holds "true" or "false" as text. It is sent as both the newUser and deferred query
     * parameters, and it decides whether openP2PActivity adds the P2P_REGISTERED_USER extra.
     */
    private String newUser = "true";

    private class P2PRegistrationWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Flushes cookies to storage before the loading dialog is dismissed.
            CookieSyncManager.getInstance().sync();
            Utils.logMessage(TAG, "onPageFinished " + url);
            removeDialog(102);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Utils.logMessage(TAG, "onPageStarted "+url);
            // Dialog 102 is shown at each page start and removed in onPageFinished, so it spans
            // every page load in the flow.
            showDialog(102);
            CookieManager cookieManager = CookieManager.getInstance();
            // Logs only whether a cookie exists for the URL, never its value.
            Utils.logMessage(TAG, "Cookie present: " + (cookieManager.getCookie(url) != null));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Utils.logMessage(TAG, "shouldOverrideUrlLoading "+url);
            // A tel: link always returns true, so the WebView never tries to load it. On a device
            // without telephony the tap has no effect.
            if (url.startsWith("tel:")) {
                if (PlatformUtils.hasTelephony()) {
                    // Removes every "tel:" occurrence and stores the number, because the
                    // permission path dials later from onRequestPermissionsResult.
                    setPhoneNumber(Uri.parse(url.replace("tel:", "")).toString());
                    // Requests CALL_PHONE only when no request is already pending and the
                    // permission is denied. Request code 5 routes the answer to
                    // onRequestPermissionsResult. In every other case, including a pending
                    // request, it dials at once.
                    if (!PermissionUtils.getRequestingPermission() &&
                            PermissionUtils.isPermissionDenied(getContext(), Manifest.permission.CALL_PHONE)) {
                        PermissionUtils.requestFragmentPermission(P2PRegistrationFragment.this,
                                Manifest.permission.CALL_PHONE,
                                5);
                    } else {
                        Utils.callPhone(getPhoneNumber());
                    }
                }

                return true;

            }
            if (url.startsWith("cma://P2PReg-")) {
                String status = url.substring(13);
                Utils.logMessage(TAG, "Url " + status);
                if (status.equalsIgnoreCase("Fail")) {
                    Utils.logMessage(TAG, "Inside Fail workflow " + status);
                    openRegistrationError();
                } else if (status.equalsIgnoreCase("Success")) {
                    Utils.logMessage(TAG, "Inside success workflow " + status);
                    openP2PActivity();
                } else if (status.equalsIgnoreCase("Cancel")) {
                    Utils.logMessage(TAG, "Inside Cancel workflow " + status);
                    // Dialog 1002 is built by createCancelDialog through onCreateDialog.
                    showDialog(1002);
                }

                return true;
            }

            // Returning false lets every other URL load inside the WebView.
            return false;
        }

    }

    ;


    public P2PRegistrationFragment() {
        // Required empty public constructor
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // Back steps through the web page history first. Only when there is no history does it
        // fall through to the base handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyEvent(keyCode, event);

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setLoadingMessage(0);

        webView = (WebView) findViewById(R.id.p2p_registration_view);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        // These headers are attached to the initial registration request through loadUrl.
        Map<String, String> headers = RequestHeaders.getSsoHeaders();

        for (Map.Entry<String, String> entry : headers.entrySet()) {
        }
        WebSettings tmpSettings = webView.getSettings();
        tmpSettings.setBuiltInZoomControls(false);
        tmpSettings.setLoadsImagesAutomatically(true);
        tmpSettings.setJavaScriptEnabled(true);
        tmpSettings.setSavePassword(false);

        // The custom client supplies the loading dialog and the tel: and cma: link handling.
        webView.setWebViewClient(new P2PRegistrationWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        // A null or empty configured URL skips loading and goes straight to the error screen.
        String sso_url =  ConfigProvider.getConfiguration(P2PConfiguration.class).getRegistration().getUrl();

        if(!TextUtils.isEmpty(sso_url)){
            Uri uri = Uri.parse(sso_url);
            Uri.Builder builder = uri.buildUpon();

            // newUser fills both newUser and deferred, so both are "true" unless the intent marked
            // the agreement as not accepted. The locale parameter carries only the language code,
            // such as "en".
            builder.appendQueryParameter("source","ANDROID");
            builder.appendQueryParameter("newUser",newUser);
            builder.appendQueryParameter("productName","pop_money");
            builder.appendQueryParameter("deferred", newUser);
            builder.appendQueryParameter("locale", Utils.getSupportedLocale().getLanguage());
            Utils.logMessage("P2P Registration URL ",builder.toString());
            webView.loadUrl(builder.toString(), headers);

        }else{
            openRegistrationError();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.p2p_registration_fragment_layout, null);
        // The intent is read only on first creation. After a state restore, newUser is the value
        // saved in onSaveInstanceState.
        if(savedInstanceState ==null){
            Intent intent = getActivityIntent();
            // Only AGREEMENT_NOT_ACCEPTED, matched ignoring case, changes the flag; any other type
            // leaves it "true".
            if( intent!= null && intent.getStringExtra("REGISTRATION_TYPE") != null) {
                String registrationType = intent.getStringExtra("REGISTRATION_TYPE");
                if(registrationType.equalsIgnoreCase("AGREEMENT_NOT_ACCEPTED")){
                    newUser = "false";
                }
                Utils.logMessage(TAG, registrationType);
            }
        } else {
            newUser = savedInstanceState.getString("NEW_USER", newUser);
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under NEW_USER, the key onCreateView reads back on restore.
        outState.putString("NEW_USER", newUser);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // hideLoading runs before any dialog is built, including ids passed on to the base class.
        hideLoading();
        if (id == 1001) {
            return createSuccessDialog();
        } else if (id == 1002) {
            return createCancelDialog();
        } else {
            return super.onCreateDialog(id);
        }
    }

    /**
     * Its OK button launches accounts and then finishes this screen.
     */
    public Dialog createSuccessDialog() {
        Utils.logMessage(TAG, "showP2PSuccessDialog ");

        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(PlatformUtils.asContext(getActivity()));

        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setMessage(Utils.getResourceString(R.string.p2p_registration_success_message))
                .setTitle(Utils.getResourceString(R.string.terminal_success_screen_title))
                .setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AccountsLauncher.launchAccounts(p2pHandler, getActivity(), null);
                        finishScreen();
                    }
                });

        // 3. Get the AlertDialog from create()
        return builder.create();
    }

    /**
     * Keeps the last tel: number between the permission request and its result.
     */
    private String phoneNumber;


    private String getPhoneNumber() {
        return phoneNumber;
    }

    private void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }


    /**
     * Called for a Fail status and when no registration URL is configured; it opens the error
     * screen and then finishes this one.
     */
    public void openRegistrationError() {
        Utils.logMessage(TAG, "showP2PFailDialog ");

        Intent intent = new Intent(context, P2PRegistrationErrorActivity.class);
        this.startActivity(intent);
        // remove the Screen from the stack
        finishScreen();
    }

    public void openP2PActivity() {
        // Removes the P2PUserDataContainer entry from the session before the P2P screen starts.
        SessionState.getInstance().removeDataContainer(P2PUserDataContainer.class.getName());
        Intent intent = new Intent(context,P2PActivity.class);
        // The extra is added whenever newUser is anything other than "false", ignoring case. A
        // user whose agreement was not accepted therefore gets no extra.
        if(!newUser.equalsIgnoreCase("false"))
            intent.putExtra("P2P_REGISTERED_USER", true);
        this.startActivity(intent);
        // remove the Screen from the stack
        finishScreen();
    }

    /**
     * Cancel only hides loading, leaving the registration page open. OK launches accounts but,
     * unlike the success dialog, does not call finishScreen.
     */
    public Dialog createCancelDialog() {
        Utils.logMessage(TAG, "showP2PCancelDialog ");

        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(PlatformUtils.asContext(getActivity()));

        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setMessage(Utils.getResourceString(R.string.p2p_registration_cancel_message))
                .setTitle(Utils.getResourceString(R.string.AlertTitle_Are_you))
                .setNegativeButton(R.string.ActionSheetButton_Cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        hideLoading();
                    }
                })
                .setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AccountsLauncher.launchAccounts(p2pHandler, getActivity(), null);
                    }
                });


        // 3. Get the AlertDialog from create()
        return builder.create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Child views are removed first; destroy comes last because the WebView cannot be used
        // after it.
        webView.removeAllViews();
        webView.destroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 5, from the tel: handler, is handled. The pending flag is cleared
        // first so later tel: links can ask again. If granted, it dials the stored number;
        // otherwise it shows a dialog pointing to settings.
        switch (requestCode) {
            case 5:
                PermissionUtils.setRequestingPermission(false);
                if (PermissionUtils.allGranted(grantResults)) {
                    Utils.callPhone(phoneNumber);
                } else {
                    PermissionUtils.showSettingsDialog(getActivity(), R.string.phonecall_permission_explanation_title,R.string.error_phonecall_permission_denied);
                }
                break;

        }
    }
}
