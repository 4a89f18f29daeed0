/*
 * Runs the waiting screen of an out-of-band sign-in check: it tells the user a text or call was
 * sent to a number, starts PollStatusService and registers itself with SessionState as the message
 * handler under a shared key. Poll results reach onTaggedMessage either directly or, in onResume,
 * by replaying the success or error container stored in the session for the current requestType.
 * Accepted, denied and exceeded results open MFAOOBStatusActivity or start login; a timeout opens
 * a dialog that leads to choosing a number again; an invalid code redraws the screen. The resend
 * dialog calls restartPolling, which stops the service, sends a new init request and shows a
 * progress dialog on a timer. The static fields are shared by every instance and outlive
 * recreation, and a requestType of -1 means no response is pending.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.MFAAddChannelActivity;
import com.banking.bankinglibrary.activities.MFAConfirmIdActivity;
import com.banking.bankinglibrary.activities.MFAOOBStatusActivity;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.model.datacontainer.ClientCredentialDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ClientCredentialSuccessDC;
import com.banking.bankinglibrary.model.datacontainer.MFADataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.ContactInfo;
import com.banking.bankinglibrary.model.request.beans.InitOOBwithDestInfoObj;
import com.banking.bankinglibrary.model.request.beans.InitOOBwithNewDestInfoObj;
import com.banking.bankinglibrary.services.PollStatusService;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.Utils;

import app.session.SessionState;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.model.MessageHandler;
import app.analytics.AnalyticsTracker;

public class MFAPollStatusFragment extends LoginFlowFragment implements MessageHandler {

    /**
     * Set once when the class loads, so every instance registers and unregisters under the same
     * key, and a newer instance replaces the older handler.
     */
    public static final long sessionKey = System.currentTimeMillis();
    public boolean sendBySms;
    public String phoneNumber, idType, countryCode;
    /**
     * These statics are shared across instances and survive a configuration change;
     * onActivityCreated resets them only on a fresh start.
     */
    public static String dialogMessage = null;
    public static Timer resendTimer = null;
    public static boolean isInvalidResponse = false;
    public static int requestType = -1;

    public static void cancelPollTimerOf(MFAPollStatusFragment fragment) {
        fragment.cancelPollTimer();
    }

    public static void restartPollingOf(MFAPollStatusFragment fragment) {
        fragment.restartPolling();
    }

    public static boolean hasDisplayNumbersOf(MFAPollStatusFragment fragment) {
        return fragment.hasDisplayNumbers();
    }

    public static Context contextOf(MFAPollStatusFragment fragment) {
        return fragment.context;
    }

    public static Context contextOfRetry(MFAPollStatusFragment fragment) {
        return fragment.context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        readExtras();
        SessionState.getInstance().setMessageHandler(sessionKey, this);
        // On a fresh start the poll service is started at most once per intent, because the flag
        // extra is removed right after use.
        if (savedInstanceState == null) {
            if (getHostIntent().hasExtra("START_POLL_SERVICE")) {
                startPollService();
                getHostIntent().removeExtra("START_POLL_SERVICE");
            }
            // Sets the initial error-container slot to 1028, the same slot onLoginComplete clears,
            // so onResume can look up results before any resend changes requestType.
            requestType = 1028;
            dialogMessage = null;
            isInvalidResponse = false;
        }
        else if(resendTimer != null){
            setDialogId(102);
        }
    }

    private void cancelPollTimer() {
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
    }

    private void readExtras() {
        if (getHostIntent().hasExtra("keyIdType")) {
            idType = getHostIntent().getStringExtra("keyIdType");
        }
        if (getHostIntent().hasExtra("phoneNumber")) {
            phoneNumber = getHostIntent().getStringExtra("phoneNumber");
        }
        if (getHostIntent().hasExtra("countryCode")) {
            countryCode = getHostIntent().getStringExtra("countryCode");
        }
        // sendBySms is read only when a phone number extra is present and defaults to true;
        // without that extra it keeps its default false, and the screen shows voice wording.
        if (getHostIntent().hasExtra("phoneNumber")) {
            sendBySms = getHostIntent().getBooleanExtra("keyProtocalStatus", true);
        }
        // Must run after the extras are read, because the wording and the shown number depend on
        // sendBySms, phoneNumber and countryCode.
        showPendingMessage();
        resetLoginState();
        setMenuEnabled(false);
    }

    /**
     * Needs an MFADataContainer in the session; returns true when its display-number list has at
     * least one entry.
     */
    private boolean hasDisplayNumbers() {
        MFADataContainer dataContainer = (MFADataContainer) SessionState.getInstance().getDataContainer(MFADataContainer.class.getName());
        List<?> numbers = dataContainer.getDisplayNumberList();
        return numbers.size() >= 1;
    }

    private void startPollService() {
        Intent pollService = new Intent(context, PollStatusService.class);
        startServiceIntent(pollService);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.mfa_poll_status_layout, null);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.Id.btn_sendAgain) {
            showDialogById(1002);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SessionState session = SessionState.getInstance();

        ClientCredentialDataContainer ec = null;
        if (session.getErrorContainer(requestType) instanceof ClientCredentialDataContainer) {
            ec = (ClientCredentialDataContainer) session.getErrorContainer(requestType);
        }
        // A stored success container is checked before the error container, so success wins if
        // both are present.
        ClientCredentialSuccessDC csdc = (ClientCredentialSuccessDC) session
                .getDataContainer(ClientCredentialSuccessDC.class.getName());

        // Replay a response that arrived while the screen was not in front
        if (requestType != -1) {
            if (csdc != null) {
                onTaggedMessage("ACCEPTED", null);
            } else if (ec != null) {
                // An attempt count above zero is treated as a wrong code; otherwise the
                // container's own MFA status string is used as the tag, for example "DENIED".
                if (ec.getAttemptCount() > 0) {
                    onTaggedMessage("INVALID", null);
                    AnalyticsTracker.logPageTitle(IfsAppState.MFA_INVALID_RESPONSE);
                } else {
                    onTaggedMessage(ec.getMFAStatus(), null);
                }
            }
        }
    }

    @Override
    public boolean handleCancelRequest() {
        // Returns true to consume the cancel, showing dialog 113 instead of leaving the screen.
        showDialogById(113);
        return true;
    }

    @Override
    public void releaseResources() {
        SessionState.getInstance().setMessageHandler(sessionKey, null);
        super.releaseResources();
    }
    @Override
    public boolean handleUpNavigation() {
        requestType = -1;
        return super.handleUpNavigation();
    }

    @Override
    public void onLoginComplete() {
        // Removes the stored success container and error slot 1028 so that a later onResume does
        // not replay ACCEPTED.
        SessionState.getInstance().removeDataContainer(ClientCredentialSuccessDC.class.getName());
        SessionState.getInstance().putErrorContainer(1028, null);
        isInvalidResponse = false;
        super.onLoginComplete();
    }

    @Override
    public void logoutAndRedirect() {
        // The timer is cancelled and the service stopped before logout so neither can post results
        // to this screen afterwards.
        cancelPollTimer();
        stopServiceIntent(new Intent(context, PollStatusService.class));
        // Reset response status
        requestType = -1;
        super.logoutAndRedirect();
    }

    @Override
    public void onRefreshRequested() {
        super.onRefreshRequested();
        startServiceIntent(new Intent(context, PollStatusService.class));
    }

    /**
     * Stores the code in the static requestType, which then selects the error-container slot read
     * by onResume and hasResolvedResponse.
     */
    @Override
    public void onCode(int requestType) {
        this.requestType = requestType;
    }

    @Override
    public Dialog createDialog(int id) {
        onBack();
        // 1001 is the id shown for TIMEDOUT and 1002 the id shown by the send-again button; any
        // other id goes to the superclass.
        if (id == 1001) {
            return buildTimeoutDialog();
        } else if (id == 1002) {
            return buildRetryDialog();
        } else {
            return super.createDialog(id);
        }
    }

    @Override
    public void onTaggedMessage(String tag, Message msg) {
        // A null tag is ignored and leaves requestType unchanged; any non-null tag, known or not,
        // resets requestType to -1 at the end.
        if (tag != null) {
            if (tag.equalsIgnoreCase("ACCEPTED")) {
                MFADataContainer mfaDC = (MFADataContainer) SessionState.getInstance().getDataContainer(
                        MFADataContainer.class.getName());
                // Only first-time users see the status screen; returning users go straight to
                // login behind a please-wait dialog.
                if (mfaDC.isFirstTimeOOBUser()) {
                    // The handler is unregistered before the activity is launched, so later poll
                    // messages no longer reach this fragment.
                    clearSession();
                    Intent intent = new Intent(context, MFAOOBStatusActivity.class);
                    intent.putExtra("mfaKeySuccess", tag);
                    intent.putExtra("phoneNumber", phoneNumber);
                    launchWithClose(intent);
                } else {
                    setLoadingMessage(R.string.Please_wait);
                    MFAPollStatusFragment.this.showDialogById(102);
                    startLogin();
                }
            } else if (tag.equalsIgnoreCase("DENIED")) {
                clearSession();
                Intent intent = new Intent(context, MFAOOBStatusActivity.class);
                intent.putExtra("mfaKeySuccess", tag);
                launchWithClose(intent);
            } else if (tag.equalsIgnoreCase("EXCEEDED")) {
                clearSession();
                Intent intent = new Intent(context, MFAOOBStatusActivity.class);
                intent.putExtra("mfaKeySuccess", tag);
                launchWithClose(intent);
            } else if (tag.equalsIgnoreCase("TIMEDOUT")) {
                showDialogById(1001);
            } else if (tag.equalsIgnoreCase("INVALID")) {
                showInvalidResponse();
            } else {
                // Unknown tags are passed on only with a real Message; replays from onResume pass
                // null and so are dropped here.
                if (msg != null) {
                    super.onMessage(msg);
                }
            }
            // Reset response status once it is resolved
            requestType = -1;
        }
    }

    @Override
    public void onTab(int tabId) {
        // Only tab 101 is forwarded; taps on any other tab are ignored on this screen.
        if (tabId == 101) {
            super.onTab(tabId);
        }
    }

    /**
     * Reports a response as resolved when a request is pending and there is either a success
     * container or an error container whose status is not "INITIATED". For example, "DENIED" gives
     * true and "INITIATED" gives false.
     */
    public final boolean hasResolvedResponse() {
        SessionState session = SessionState.getInstance();

        ClientCredentialDataContainer ec = null;
        if (session.getErrorContainer(requestType) instanceof ClientCredentialDataContainer) {
            ec = (ClientCredentialDataContainer) session.getErrorContainer(requestType);
        }
        ClientCredentialSuccessDC csdc = (ClientCredentialSuccessDC) session
                .getDataContainer(ClientCredentialSuccessDC.class.getName());

        // Check if responses for any of the active requests received
        if (requestType != -1) {
            if (csdc != null) {
                return true;
            } else if (ec != null) {
                if (!"INITIATED".equals(ec.getMFAStatus()))
                    return true;
            }
        }
        return false;
    }

    @Override
    public boolean handleBackPressed() {
        // Back is forwarded only while no response has resolved; returning true consumes the event
        // in both cases.
        if (!hasResolvedResponse())
            super.handleBackPressed();
        return true;
    }

    /**
     * The running service is stopped first, then a new init request is sent and the resend
     * progress is shown.
     */
    public final void restartPolling() {
        Intent pollService = new Intent(context, PollStatusService.class);
        // Stop running instance of service, if any
        stopServiceIntent(pollService);
        initiateCall();
        startResendTimer();
    }

    public final void clearSession() {
        SessionState.getInstance().setMessageHandler(sessionKey, null);
    }

    /**
     * Shows progress dialog 102 with channel-specific text. A new Timer is created only when none
     * exists, so repeated resends within the duration do not stack timers.
     */
    public final void startResendTimer() {
        if (sendBySms) {
            setLoadingMessage(R.string.mfa_sending_again);
        } else {
            setLoadingMessage(R.string.mfa_calling_again);
        }
        showDialogById(102);
        if (resendTimer == null) {
            resendTimer = new Timer();
            // The task runs on the Timer's own background thread after mfa_dialog_duration
            // milliseconds; cancelPollTimer nulls the static so the next resend can schedule
            // again.
            resendTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    onBack();
                    cancelPollTimer();
                }
            }, (Utils.getIntegerResource(R.integer.mfa_dialog_duration)));
        }
    }

    public final void initiateCall() {
        // With an id type, the request targets an existing destination. Without one, a new contact
        // is built that is neither default nor activated and is nicknamed with the cellphone
        // string.
        if (idType != null) {
            InitOOBwithDestInfoObj bean = new InitOOBwithDestInfoObj();
            bean.setIdType(idType);
            if (sendBySms) {
                bean.setChannelType("SMS");
            } else {
                bean.setChannelType("VOICE");
            }
            bean.setContactInfo(phoneNumber);
            // requestType is switched to the new request's code so that result lookups use this
            // request's slot.
            requestType = bean.getRequestType();
            startRequestIf(bean, true);

        } else {
            ContactInfo contactInfo = new ContactInfo();
            contactInfo.setDefault(false);
            contactInfo.setActivated(false);
            contactInfo.setNickname(Utils.getResourceString(R.string.cellphone));
            if (sendBySms) {
                contactInfo.setProtocol("SMS");
            } else {
                contactInfo.setProtocol("VOICE");
            }
            contactInfo.setContactInfo(phoneNumber);

            if (!TextUtils.isEmpty(countryCode)) {
                // The plus sign is removed before sending, so "+44" is sent as "44".
                contactInfo.setCountryCode(countryCode.replace("+", ""));
            }
            InitOOBwithNewDestInfoObj bean = new InitOOBwithNewDestInfoObj();
            bean.addContactInfo(contactInfo);
            requestType = bean.getRequestType();
            startRequestIf(bean, true);
        }
        // A resend clears the wrong-code flag and redraws the pending wording, undoing what
        // showInvalidResponse changed.
        isInvalidResponse = false;
        showPendingMessage();
    }

    public final Dialog buildTimeoutDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(PlatformUtils.asContext(getActivity()));
        adb.setTitle(R.string.mfa_alert_title_sorry);
        adb.setIcon(Utils.getTabletDrawable(PlatformUtils.getAlertIconResId()));
        adb.setMessage(R.string.mfa_didnt_get_respose_in_time);
        // Not cancelable, so the dialog closes only through try again. That button goes to number
        // confirmation when display numbers exist and to adding a channel otherwise.
        adb.setCancelable(false).setPositiveButton(Utils.getResourceString(R.string.mfa_try_again),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onBack();
                        if (hasDisplayNumbers()) {
                            Intent intent = new Intent(contextOf(MFAPollStatusFragment.this), MFAConfirmIdActivity.class);
                            intent.putExtra("keyTryAgain", true);
                            launchActivityWithOptions(intent, true, true);
                        } else {
                            Intent intent = new Intent(contextOfRetry(MFAPollStatusFragment.this), MFAAddChannelActivity.class);
                            intent.putExtra("keyTryAgain", true);
                            intent.putExtra("keyTryAgain", 3);
                            launchActivityWithOptions(intent, true, true);
                        }
                    }
                });
        return adb.create();
    }

    public final Dialog buildRetryDialog() {
        String positiveBtn = "";
        // For texts, the message depends on whether the last code was invalid; for calls there is
        // one message. The choice is kept in the static dialogMessage.
        if (sendBySms) {
            if (isInvalidResponse) {
                dialogMessage = Utils.getResourceString(R.string.mfa_invalid_text_msg);
            } else {
                dialogMessage = Utils.getResourceString(R.string.mfa_allow_text_msg);
            }
            positiveBtn = Utils.getResourceString(R.string.mfa_text_me_again);
        } else {
            dialogMessage = Utils.getResourceString(R.string.mfa_allow_call_msg);
            positiveBtn = Utils.getResourceString(R.string.mfa_call_again);
        }

        AlertDialog.Builder adb = new AlertDialog.Builder(PlatformUtils.asContext(getActivity()));
        adb.setMessage(dialogMessage).setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                onBack();
                restartPolling();
            }

        }).setNegativeButton(R.string.ActionSheetButton_Cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                onBack();

            }
        });
        return adb.create();

    }

    public void showPendingMessage() {
        Button resendBtn = (Button) findView(R.Id.btn_sendAgain);
        resendBtn.setOnClickListener(this);
        TextView headerTxtView = (TextView) findView(R.Id.txt_header_text);
        TextView messageHeader = (TextView) findView(R.Id.txt_messageHeader);
        TextView messageText = (TextView) findView(R.Id.txt_messageText);
        TextView awhileText = (TextView) findView(R.Id.txt_awhileText);
        RelativeLayout dscParent = (RelativeLayout) findView(R.Id.descriptionParent);

        ImageView mAlertImage = (ImageView) findView(R.Id.img_attention);
        mAlertImage.setVisibility(View.GONE);

        // The country code, when present, is put before the number with a space, and the whole
        // string is then formatted.
        String fullNumber = phoneNumber;
        if (!TextUtils.isEmpty(countryCode)) {
            fullNumber = countryCode + " " + phoneNumber;
        }

        fullNumber = Utils.formatPhoneNumber(fullNumber);
        // The header, button, hint texts and logged page title all follow the channel; the
        // button's content description matches its text.
        if (sendBySms) {
            String calling_you_at = Utils.getFormattedString(R.string.mfa_text_you_at, fullNumber);
            headerTxtView.setText(calling_you_at);
            String btnString = Utils.getResourceString(R.string.mfa_text_again);
            resendBtn.setText(btnString);
            resendBtn.setContentDescription(btnString);
            awhileText.setText(Utils.getResourceString(R.string.mfa_been_awhile_text));
            messageHeader.setText(Utils.getResourceString(R.string.mfa_text_us_back));
            messageText.setText(Utils.getResourceString(R.string.mfa_text_message));
            AnalyticsTracker.logPageTitle(IfsAppState.MFA_TEXTED_YOU);
        } else {
            String calling_you_at = Utils.getFormattedString(R.string.mfa_calling_you_at, fullNumber);
            headerTxtView.setText(calling_you_at);
            String btnString = Utils.getResourceString(R.string.mfa_call_again);
            resendBtn.setText(btnString);
            resendBtn.setContentDescription(btnString);
            awhileText.setText(Utils.getResourceString(R.string.mfa_been_awhile_call));
            messageHeader.setText(Utils.getResourceString(R.string.mfa_call_coming));
            messageText.setText(Utils.getResourceString(R.string.mfa_call_message));
            AnalyticsTracker.logPageTitle(IfsAppState.MFA_CALLED_YOU);
        }
    }

    public void showInvalidResponse() {
        Button resendBtn = (Button) findView(R.Id.btn_sendAgain);
        resendBtn.setOnClickListener(this);
        TextView headerTxtView = (TextView) findView(R.Id.txt_header_text);
        TextView messageHeader = (TextView) findView(R.Id.txt_messageHeader);
        TextView messageText = (TextView) findView(R.Id.txt_messageText);
        RelativeLayout dscParent = (RelativeLayout) findView(R.Id.descriptionParent);
        // The flag is set for both channels, but the screen changes only for texts; for calls,
        // only the next retry dialog reflects it.
        isInvalidResponse = true;

        if (sendBySms) {
            dscParent.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_us));
            headerTxtView.setText(Utils.getResourceString(R.string.mfa_alert_title_wrong_code));

            String btnString = Utils.getResourceString(R.string.mfa_text_again);
            resendBtn.setText(btnString);
            resendBtn.setContentDescription(btnString);

            messageHeader.setText(R.string.mfa_try_again_escalation);
            messageText.setText(R.string.mfa_text_message_invalid_response);

            // Bring up the warning symbol
            setAttentionVisibility(View.VISIBLE);

        }
    }

    public void setAttentionVisibility(int visibility) {

        ImageView mAlertImage = (ImageView) findView(R.Id.img_attention);
        mAlertImage.setVisibility(visibility);

    }

    /**
     * Sets the content description to the same string as the text, so accessibility services read
     * the visible label.
     */
    public void setAgainButtonText(Button resendBtn) {
        String btnString = Utils.getResourceString(R.string.mfa_text_again);
        resendBtn.setText(btnString);
        resendBtn.setContentDescription(btnString);
    }

    @Override
    public void shutdownServices() {
        // Unregisters the handler first, then clears the stored result containers, before the
        // superclass shuts services down.
        releaseResources();
        onLoginComplete();
        super.shutdownServices();
    }

}
