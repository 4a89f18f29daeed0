/*
 * Shows a post-login disclosure page in a WebView and records whether the user accepts or declines
 * it, for one of three condition types: SECONDARY_DISCLOSURE, E_SIGN or TCPA. onCreate reads the
 * condition type from the arguments and picks the content URL. onActivityCreated restores the
 * accept flag, builds the views and loads the page. The Accept and Decline buttons branch on the
 * same type, so that SECONDARY_DISCLOSURE sends a customer-disclosure request and E_SIGN or TCPA
 * send a profile-status request. The shared disclosureStatus flag records the choice and is read
 * again when the reply reaches onNetworkEvent, which either reports the condition handled to the
 * host activity or ends the session.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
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

import androidx.fragment.app.DialogFragment;

import app.branding.theme.ThemeColors;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.events.DialogConfirmationEvent;
import com.banking.bankinglibrary.events.DialogRejectionEvent;
import com.banking.bankinglibrary.model.JSON.userConfiguration.ProfileStatus;
import com.banking.bankinglibrary.model.beans.PostLoginCondition;
import com.banking.bankinglibrary.model.datacontainer.config.Disclosure;
import com.banking.bankinglibrary.model.request.beans.DisclosureStatusInfoObj;
import com.banking.bankinglibrary.model.request.beans.FiCustomerDisclosureInfoObj;
import com.banking.bankinglibrary.utils.DialogUtils;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.ProfileStatusUtils;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.material.button.MaterialButton;

import app.analytics.AnalyticsTracker;
import app.banking.dialogs.MultiButtonConfirmationDialogFragment;
import app.model.PostLoginListener;
import app.model.ResultListener;
import app.session.SessionState;
import app.ui2.BankingFragment;

import java.net.URL;

import org.greenrobot.eventbus.Subscribe;

public class DisclosureFragment extends BankingFragment implements View.OnClickListener {
    /**
     * Key under which onSaveInstanceState stores disclosureStatus a second time; onActivityCreated
     * reads back only the "disclosure_status" key.
     */
    private static final String DISCLOSURES_LOADING_STATUS = "DISCLOSURES_LOADING_STATUS";
    /**
     * Set true by Accept and cleared by a confirmed decline, a confirmed rejection or a completed
     * condition. onNetworkEvent reads it to choose between completing the condition and ending the
     * session, and it survives recreation through the saved state.
     */
    public boolean disclosureStatus;
    public WebView webView;
    /**
     * Assigned in onCreate only when the host is a ResultListener and the type is one of the three
     * handled; loadDisclosureContent loads it only when Utils.isValidUrl accepts it, and otherwise
     * shows the error dialog for the type.
     */
    public URL disclosureUrl;
    /**
     * Read from the "POST_LOGIN_CONDITION_TYPE" argument. If it stays null, none of the type
     * branches in this class run, so Accept only sets the flag and Decline does nothing.
     */
    public PostLoginCondition.PostLoginConditionType postLoginConditionType;

    /**
     * Wires both buttons and configures the WebView. It must run before loadDisclosureContent,
     * which uses the webView assigned here. The WebView starts hidden and is made visible only
     * once a page is loaded or state is restored.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setUpViews() {
        webView = (WebView) findView(R.id.sso_browser);
        MaterialButton declineButton = (MaterialButton) findView(R.id.disclosure_decline);
        Button acceptButton = (Button) findView(R.id.disclosure_accept);

        // The decline outline uses the accent color when enabled and the tertiary button
        // background when disabled. The empty state set matches every state, so it must stay last,
        // because the first matching set wins.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled}, // enabled
                        new int[]{-android.R.attr.state_enabled}, // disabled
                        new int[]{} // others
                },
                new int[] {
                        ThemeColors.getAccentColor(),
                        Utils.getColorById(R.color.tertiary_button_background),
                        ThemeColors.getAccentColor()
                }
        );
        declineButton.setTextColor(ThemeColors.getAccentColor());
        declineButton.setStrokeColor(colorStateList);

        acceptButton.setBackgroundColor(ThemeColors.getAccentColor());
        acceptButton.setTextColor(ThemeColors.getAccentTextColor());

        // Both buttons share onClick, which tells them apart by view id.
        declineButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);

        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        // JavaScript is turned on for the disclosure page; the annotation on this method silences
        // the lint warning for this call.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        // When there is no saved state, loadDisclosureContent replaces this client and the chrome
        // client with new instances before loading.
        webView.setWebViewClient(new DisclosureWebViewClient());

        webView.setWebChromeClient(new WebChromeClient());
        webView.setVisibility(View.GONE);
    }

    /**
     * Clears the session flag and finishes the host activity. It is reached from the SSL dialog,
     * from the start-over confirmation, and from network replies that arrive while
     * disclosureStatus is false.
     */
    private void dismissDisclosure() {
        setSessionFlag(false);
        finishActivity();
    }

    /**
     * Shows dialog 102 when each page load starts and removes it when loading finishes, and turns
     * failed or missing content into the error dialog for the current condition type.
     */
    public class DisclosureWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView webView, String url) {
            removeDialog(102);
            // A page whose title contains "404" counts as missing content and gets the same dialog
            // as an invalid URL. The OK button of that dialog ends the session through onErrorOk.
            // A type outside the three handled shows nothing.
            if (webView.getTitle() != null && webView.getTitle().contains("404")) {
                if (PostLoginCondition.PostLoginConditionType.SECONDARY_DISCLOSURE == postLoginConditionType) {
                    createErrorDialog(null, R.string.terms_and_conditions_empty_url_msg).show();
                }
                else if (PostLoginCondition.PostLoginConditionType.E_SIGN == postLoginConditionType) {
                    createErrorDialog(Utils.getResourceString(R.string.esign_empty_url_title), R.string.esign_empty_url_msg).show();
                }
                else if(PostLoginCondition.PostLoginConditionType.TCPA == postLoginConditionType) {
                    createErrorDialog(null, R.string.tcpa_empty_url_msg).show();
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showDialog(102);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets this WebView load every link it navigates to, instead of
            // handing the URL to another app.
            return false;
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            // Load errors pick the error dialog by the same type rules as the 404 case, so a
            // missing page and an unreachable page look the same to the user.
            if (PostLoginCondition.PostLoginConditionType.SECONDARY_DISCLOSURE == postLoginConditionType) {
                createErrorDialog(null, R.string.terms_and_conditions_empty_url_msg).show();
            }
            else if (PostLoginCondition.PostLoginConditionType.E_SIGN == postLoginConditionType) {
                createErrorDialog(Utils.getResourceString(R.string.esign_empty_url_title), R.string.esign_empty_url_msg).show();
            }
            else if(PostLoginCondition.PostLoginConditionType.TCPA == postLoginConditionType) {
                createErrorDialog(null, R.string.tcpa_empty_url_msg).show();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error leads to a confirmation dialog whose button dismisses it and
            // then ends the session through dismissDisclosure.
            DialogInterface.OnClickListener onClickListener = (dialog, which) -> onSslDialogOk(dialog, which);
            DialogUtils.showConfirm(getActivity(), R.string.AlertTitle_Sorry, R.string.AlertMessage_SSOCertError, onClickListener);
        }

        public final void onSslDialogOk(DialogInterface dialog, int which) {
            dialog.dismiss();
            dismissDisclosure();
        }
    }

    /**
     * Builds the decline confirmation for E_SIGN and TCPA. The Decline button logs appEvent and
     * submits the profile status with disclosureStatus false, while the Dismiss button only hides
     * loading and leaves the user on the page.
     */
    public Dialog createDeclineDialog(int messageResourceId, final IfsAppEvent appEvent) {
        String message = Utils.getResourceString(messageResourceId);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(PlatformUtils.asContext(getActivity()));
        builder.setMessage(message)
                .setTitle(Utils.getResourceString(R.string.AlertTitle_Confirmation))
                .setPositiveButton(R.string.Btn_decline_text,
                        (dialog, which) -> onDeclineConfirmed(appEvent, dialog, which))
                .setNegativeButton(R.string.Btn_dismiss_text,
                        (dialog, which) -> onDeclineCancelled(dialog, which));
        return builder.create();
    }

    /**
     * A null or empty title falls back to the Sorry title. Back and outside taps cannot close the
     * dialog, so the OK button, which ends the session, is the only way out.
     */
    public Dialog createErrorDialog(String title, int messageResourceId) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(PlatformUtils.asContext(getActivity()));
        String titleResourceId = TextUtils.isEmpty(title)
                ? Utils.getResourceString(R.string.AlertTitle_Sorry)
                : title;
        builder.setMessage(Utils.getResourceString(messageResourceId))
                .setTitle(titleResourceId)
                .setPositiveButton(R.string.AlertButton_OK,
                        (dialog, which) -> onErrorOk(dialog, which));
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Called from onNetworkEvent on a 1092 reply after an acceptance. It logs the success event
     * for E_SIGN or E_SIGN_NEW and the accept event for TCPA or TCPA_NEW, then reports the
     * condition as HANDLED. That report happens only when the host is a PostLoginListener.
     */
    public final void completeCondition(PostLoginCondition.PostLoginConditionType postLoginConditionType) {
        // Once this is cleared, a later 1092 reply takes the dismissDisclosure path instead of
        // completing the condition again.
        disclosureStatus = false;

        if ((PostLoginCondition.PostLoginConditionType.E_SIGN == postLoginConditionType) ||
                (PostLoginCondition.PostLoginConditionType.E_SIGN_NEW == postLoginConditionType)) {
            //Tracker
            AnalyticsTracker.logAppEvent(IfsAppEvent.ESIGN_DISCLOSURE_SUCCESS);
        }
        else if ((PostLoginCondition.PostLoginConditionType.TCPA == postLoginConditionType) ||
                (PostLoginCondition.PostLoginConditionType.TCPA_NEW == postLoginConditionType)) {
            //Tracker
            AnalyticsTracker.logAppEvent(IfsAppEvent.TCPA_DISCLOSURE_ACCEPT);
        }

        if (getActivity() instanceof PostLoginListener) {
            ((PostLoginListener) getActivity()).onConditionUpdated(postLoginConditionType, PostLoginCondition.PostLoginConditionStatus.HANDLED);
        }
    }

    /**
     * Reports SECONDARY_DISCLOSURE as HANDLED and removes this fragment from the host's fragment
     * manager. Both steps happen only when the host is a PostLoginListener; any other host just
     * sees the flag cleared.
     */
    public final void completeSecondaryDisclosure() {
        disclosureStatus = false;
        if (getActivity() instanceof PostLoginListener) {
            ((PostLoginListener) getActivity()).onConditionUpdated(
                    PostLoginCondition.PostLoginConditionType.SECONDARY_DISCLOSURE,
                    PostLoginCondition.PostLoginConditionStatus.HANDLED);
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    public final void onDeclineConfirmed(IfsAppEvent appEvent, DialogInterface dialog, int which) {
        // Cleared before submitting, so the request carries a decline and the later reply routes
        // to dismissDisclosure. SECONDARY_DISCLOSURE never reaches here, because its Decline uses
        // the reject dialog.
        disclosureStatus = false;
        //Tracker
        AnalyticsTracker.logAppEvent(appEvent);
        if (PostLoginCondition.PostLoginConditionType.E_SIGN == postLoginConditionType) {
            submitProfileStatus(ProfileStatus.ProfileStatusType.ESIGN);
        }
        else if (PostLoginCondition.PostLoginConditionType.TCPA == postLoginConditionType) {
            submitProfileStatus(ProfileStatus.ProfileStatusType.TCPA);
        }
    }

    public final void onDeclineCancelled(DialogInterface dialog, int which) {
        // Only hides loading and changes no state, so the disclosure stays on screen and can still
        // be accepted.
        hideLoading();
    }

    public final void onErrorOk(DialogInterface dialog, int which) {
        setSessionFlag(false);
        finishActivity();
    }

    public final void onRejectYes(DialogInterface dialog, int which) {
        // Submits a REJECT_DISCLOSURE decision with the flag cleared, so the later 1050 reply ends
        // the session through onNetworkEvent instead of completing the disclosure.
        disclosureStatus = false;
        submitCustomerDisclosure(FiCustomerDisclosureInfoObj.REJECT_DISCLOSURE);
    }

    public final void onRejectNo(DialogInterface dialog, int which) {
        hideLoading();
    }

    /**
     * With saved state, the WebView history is restored and shown without a reload and no page
     * title is logged. Without it, a valid URL is loaded and shown, and the page title is logged
     * for E_SIGN or TCPA; an invalid URL shows the error dialog for the type and leaves the
     * WebView hidden.
     */
    public final void loadDisclosureContent(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
            webView.setVisibility(View.VISIBLE);
        } else {
            webView.setWebViewClient(new DisclosureWebViewClient());
            webView.setWebChromeClient(new WebChromeClient());
            if (Utils.isValidUrl(disclosureUrl)) {
                webView.loadUrl(disclosureUrl.toString());
                webView.setVisibility(View.VISIBLE);
                // Tracker
                if (PostLoginCondition.PostLoginConditionType.E_SIGN == postLoginConditionType) {
                    AnalyticsTracker.logPageTitle(IfsAppState.TRACK_ESIGN_DISCLOSURE);
                }
                else if (PostLoginCondition.PostLoginConditionType.TCPA == postLoginConditionType) {
                    AnalyticsTracker.logPageTitle(IfsAppState.TRACK_TCPA_DISCLOSURE);
                }
            } else {
                //Alert dialog
                if (PostLoginCondition.PostLoginConditionType.SECONDARY_DISCLOSURE == postLoginConditionType) {
                    createErrorDialog(null, R.string.terms_and_conditions_empty_url_msg).show();
                }
                else if (PostLoginCondition.PostLoginConditionType.E_SIGN == postLoginConditionType) {
                    createErrorDialog(Utils.getResourceString(R.string.esign_empty_url_title), R.string.esign_empty_url_msg).show();
                }
                else if(PostLoginCondition.PostLoginConditionType.TCPA == postLoginConditionType) {
                    createErrorDialog(null, R.string.tcpa_empty_url_msg).show();
                }
            }


        }
    }

    /**
     * Confirmation for rejecting the secondary disclosure: Yes submits the rejection through
     * onRejectYes, and No only hides loading.
     */
    public Dialog createRejectDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(PlatformUtils.asContext(getActivity()));

        builder.setMessage(Utils.getResourceString(R.string.terms_and_conditions_reject_msg))
                .setTitle(Utils.getResourceString(R.string.AlertTitle_Confirmation))
                .setPositiveButton(R.string.AlertButton_Yes,
                        (dialog, which) -> onRejectYes(dialog, which))
                .setNegativeButton(R.string.AlertButton_No,
                        (dialog, which) -> onRejectNo(dialog, which));
        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag is restored before the views are built, so that onNetworkEvent sees the choice
        // made before the fragment was recreated.
        if (savedInstanceState != null) {
            disclosureStatus = savedInstanceState.getBoolean("disclosure_status");
        }
        // Order matters here: loadDisclosureContent uses the webView that setUpViews assigns.
        setUpViews();
        loadDisclosureContent(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.disclosure_accept) {
            // Set before submitting, so the request records acceptance and the reply takes the
            // completion path in onNetworkEvent.
            disclosureStatus = true;
            if (PostLoginCondition.PostLoginConditionType.SECONDARY_DISCLOSURE == postLoginConditionType) {
                submitCustomerDisclosure(FiCustomerDisclosureInfoObj.ACCEPT_DISCLOSURE);
            }
            else if (PostLoginCondition.PostLoginConditionType.E_SIGN == postLoginConditionType) {
                submitProfileStatus(ProfileStatus.ProfileStatusType.ESIGN);
            }
            else if (PostLoginCondition.PostLoginConditionType.TCPA == postLoginConditionType) {
                submitProfileStatus(ProfileStatus.ProfileStatusType.TCPA);
            }
        } else if (id == R.id.disclosure_decline) {
            if (PostLoginCondition.PostLoginConditionType.SECONDARY_DISCLOSURE == postLoginConditionType) {
                createRejectDialog().show();
            }
            else if (PostLoginCondition.PostLoginConditionType.E_SIGN == postLoginConditionType) {
                createDeclineDialog(R.string.esign_reject_msg, IfsAppEvent.ESIGN_DISCLOSURE_DECLINED).show();
            }
            else if (PostLoginCondition.PostLoginConditionType.TCPA == postLoginConditionType) {
                createDeclineDialog(R.string.tcpa_reject_msg, IfsAppEvent.TCPA_DISCLOSURE_DECLINED).show();
            }
        } else {
            // Clicks on any other view fall back to the base fragment's handling.
            super.onClick(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // condition type from the fragment arguments
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The cast expects a PostLoginConditionType under this key; a missing key leaves the
            // type null.
            postLoginConditionType = (PostLoginCondition.PostLoginConditionType) bundle.getSerializable("POST_LOGIN_CONDITION_TYPE");
        }

        // The title and the URL are set only for a ResultListener host; for any other host
        // disclosureUrl stays null and the invalid-URL dialog follows.
        if (getActivity() instanceof ResultListener) {
            ((ResultListener) getActivity()).onMessage(ProfileStatusUtils.getConditionTitle(postLoginConditionType));
            if (PostLoginCondition.PostLoginConditionType.SECONDARY_DISCLOSURE == postLoginConditionType) {
                disclosureUrl = ProfileStatusUtils.getSecondaryDisclosureUrl();
            }
            else if (PostLoginCondition.PostLoginConditionType.E_SIGN == postLoginConditionType) {
                disclosureUrl = ProfileStatusUtils.getRemedyUrl(ProfileStatus.ProfileStatusType.ESIGN, ProfileStatus.Remedy.RemedyType.CONTENT_URL);
            }
            else if(PostLoginCondition.PostLoginConditionType.TCPA == postLoginConditionType) {
                disclosureUrl = ProfileStatusUtils.getRemedyUrl(ProfileStatus.ProfileStatusType.TCPA, ProfileStatus.Remedy.RemedyType.CONTENT_URL);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater inflaterWithThemedContext = createInflater(inflater);
        // The inflated root is both returned and kept in the inherited rootView field.
        rootView = inflaterWithThemedContext.inflate(R.layout.disclosure_layout, container, false);
        return rootView;
    }

    // Unregister from the event bus
    @Override
    public void onPause() {
        super.onPause();
        Utils.getCacheInstance().unregister(this);
    }

    // Register with the event bus
    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with the unregister call in onPause, so the start-over dialog's
        // events reach this fragment only while it is resumed.
        Utils.getCacheInstance().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView history into the same bundle, which loadDisclosureContent later
        // restores instead of reloading the URL.
        webView.saveState(outState);
        outState.putBoolean("disclosure_status", disclosureStatus);
        outState.putBoolean(DISCLOSURES_LOADING_STATUS, disclosureStatus);
    }

    @Override
    public boolean onBackAction() {
        // Back never leaves the page directly; it asks whether to start over, and returning true
        // consumes the press.
        showStartOverDialog();
        return true;
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // The hardware back key takes the same start-over route; any other key goes to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showStartOverDialog();
            return true;
        } else {
            return super.onKeyEvent(keyCode, event);
        }
    }

    @Subscribe
    public void onConfirmationEvent(DialogConfirmationEvent dialogConfirmationEvent) {
        // Receives the DialogConfirmationEvent given to the start-over dialog's confirm button and
        // ends the session. The rejection event below is received but ignored, so Cancel leaves
        // the page as it is.
        dismissDisclosure();
    }

    @Subscribe
    public void onRejectionEvent(DialogRejectionEvent dialogRejectionEvent) {
        // ignore
    }

    @Override
    public void onMessage(Message msg) {
        SessionState.getInstance().getErrorContainer(msg.arg2);
        // On arg2 1050 the secondary disclosure completes only when the flag is set. With the flag
        // false, this path ignores the message, unlike onNetworkEvent, where a 1050 with the flag
        // false ends the session.
        switch (msg.arg2) {
            case 1050:
                if (disclosureStatus) {
                    completeSecondaryDisclosure();
                }
                break;
            default:
                // show errors
                super.onMessage(msg);
                break;
        }
    }

    @Override
    public void onNetworkEvent(Message msg) {
        // Only messages with arg1 2002 are routed by arg2, and every branch hides loading. For
        // 1050 the secondary disclosure completes, and for 1092 the current condition completes;
        // each happens only when disclosureStatus is true, and the session ends when it is false.
        // Messages with any other arg1 go to the base handler after loading is hidden.
        if (msg.arg1 == 2002) {
            switch (msg.arg2) {
                case 1050:
                    hideLoading();
                    if (disclosureStatus) {
                        completeSecondaryDisclosure();
                    }
                    else {
                        dismissDisclosure();
                    }
                    break;
                case 1092:
                    hideLoading();
                    if (disclosureStatus) {
                        completeCondition(postLoginConditionType);
                    }
                    else {
                        dismissDisclosure();
                    }
                    break;
                default:
                    hideLoading();
                    break;
            }
        }
        else {
            hideLoading();
            super.onNetworkEvent(msg);
        }
    }

    /**
     * Pairs the disclosure configured for the type with the current disclosureStatus, so the same
     * request serves both accept and decline. When no disclosure is configured for the type,
     * nothing is sent.
     */
    public final void submitProfileStatus(ProfileStatus.ProfileStatusType conditionType) {
        Disclosure disclosure = ProfileStatusUtils.getDisclosure(conditionType);

        if (disclosure != null) {
            DisclosureStatusInfoObj disclosureStatusObj = new DisclosureStatusInfoObj(
                    disclosure, disclosureStatus);
            startLoadingRequest(disclosureStatusObj);
        }
    }

    /**
     * Builds the request from the fiid resource, the selected account GUID as customer id, and the
     * decision string. It is sent only when that id is non-null, so without a selected account the
     * choice has no effect.
     */
    public final void submitCustomerDisclosure(String decision) {
        String customerId = SessionState.getInstance().getSelectedAccountGuid();
        FiCustomerDisclosureInfoObj disclosureObj = new FiCustomerDisclosureInfoObj();
        disclosureObj.setFIID(Utils.getResourceString(R.string.fiid));
        disclosureObj.setFICustomerId(customerId);
        disclosureObj.setDisclosure(decision);
        if (customerId != null){
            startLoadingRequest(disclosureObj);
        }
    }

    /**
     * Asks whether to start over; the confirm and cancel buttons carry a confirmation event and a
     * rejection event, which the subscribers in this class handle.
     */
    public void showStartOverDialog() {
        DialogFragment dialogelgt = MultiButtonConfirmationDialogFragment
                .newInstance(
                        Utils.getResourceString(R.string.AlertTitle_Are_you),
                        Utils.getResourceString(R.string.mfa_start_over_msg),
                        Utils.getResourceString(R.string.mfa_start_over),
                        new DialogConfirmationEvent(),
                        Utils.getResourceString(R.string.ActionSheetButton_Cancel),
                        new DialogRejectionEvent());
        dialogelgt.setCancelable(true);
        dialogelgt.show(getFragmentManager(), getClass().getName());
    }
}
