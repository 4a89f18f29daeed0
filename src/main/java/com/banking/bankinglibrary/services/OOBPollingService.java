/*
 * Polls an out-of-band authentication status by restaging the same request and starting
 * NetworkService for it again and again, with this service registered as the listener for that
 * request id. A 2002 result is judged from the InitiateOOBDataContainer in SessionState: while the
 * status is "INITIATED", or the container is missing, pollHandler schedules the next poll after a
 * delay from resources. Any other status, or any other result code, is passed to the view found in
 * SessionState under OOBPollingFragment.startTime, and polling stops. onDestroy drops pending
 * polls and the listener registration.
 */
package com.banking.bankinglibrary.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.OOBPollingFragment;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.InitiateOOBDataContainer;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.utils.SessionTimer;
import com.banking.bankinglibrary.utils.Utils;

import app.model.MessageHandler;

import app.session.SessionState;

public class OOBPollingService extends Service implements NetworkEventListener {

    public long requestId;

    public MessageHandler oobView;

    public BaseInfoObj requestInfo;

    /**
     * Every message it receives, in practice the delayed 1002 messages, runs one more poll.
     */
    public Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            startPolling();
        }
    };

    public final void handleInitiateStatus(InitiateOOBDataContainer dataContainer, Message message) {
        int delay = Utils.getIntegerResource(R.integer.oob_polling_delay);
        if (dataContainer != null) {
            if (dataContainer.getMFAStatus().equalsIgnoreCase("INITIATED")) {
                // Still pending, but when the container reports invalid attempts the view also
                // gets an "INVALID" tagged message before the next poll is scheduled.
                if (oobView != null && dataContainer.getInvalidAttempts() > 0) {
                    oobView.onTaggedMessage("INVALID", message);
                }
                pollHandler.sendEmptyMessageDelayed(1002, delay);
            } else {
                if (oobView != null) {
                    oobView.onTaggedMessage(dataContainer.getMFAStatus(), message);
                }
                pollHandler.removeMessages(1002);
                stopPolling();
            }
        } else {
            pollHandler.sendEmptyMessageDelayed(1002, delay);
        }
    }

    /**
     * Each poll has to restage the request info and register this listener again, because
     * NetworkService clears the staged info when it starts a task and removes the listener once it
     * has delivered a result.
     */
    public final void startPolling() {
        SessionState sessionState = SessionState.getInstance();
        sessionState.setAccountIndex(requestInfo.getRequestType());
        sessionState.putRequestInfo(requestInfo, requestInfo.getRequestId());
        // Resets and restarts the session timer on every poll, so the session stays alive while
        // waiting for the out-of-band answer.
        SessionTimer.getInstance().resetElapsedTime();
        SessionTimer.getInstance().restartTimer();
        requestId = requestInfo.getRequestId();
        sessionState.addNetworkListener(requestId, this);
        if (oobView != null) {
            oobView.onCode(requestInfo.getRequestType());
        }
        Intent intent = new Intent(getApplicationContext(), NetworkService.class);
        intent.putExtra("requestId", requestInfo.getRequestId());
        startService(intent);
    }

    private void stopPolling() {
        Utils.logMessage("OOBPolling Service", "Stopping service");
        SessionTimer.getInstance().setLastActivityTime(System.currentTimeMillis());
        SessionTimer.getInstance().cancelTimer();
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent != null) {
            // A null intent starts no poll at all.
            requestInfo = intent.getParcelableExtra("oob_pollling_info_obj_key");
            startPolling();
        }
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        // Clears pending polls so the Handler does not run startPolling after the service has been
        // destroyed.
        if (pollHandler.hasMessages(1002)) {
            pollHandler.removeMessages(1002);
        }
        SessionState.getInstance().removeNetworkListenerById(requestId);
        oobView = null;
        super.onDestroy();
    }

    @Override
    public void onNetworkEvent(Message message) {
        SessionState sessionState = SessionState.getInstance();
        // Looks the view up again on each result, so a view registered after polling began is
        // still found.
        oobView = (MessageHandler) sessionState.getNetworkListenerById(OOBPollingFragment.startTime);

        switch (message.arg1) {
            case 2002:
                InitiateOOBDataContainer dataContainer = (InitiateOOBDataContainer) sessionState.getDataContainer(InitiateOOBDataContainer.class.getName());
                handleInitiateStatus(dataContainer, message);
                break;
            case 2008:
                if (oobView != null) {
                    oobView.onMessage(message);
                    stopPolling();
                }
                break;
            default:
                if (oobView != null) {
                    oobView.onMessage(message);
                    stopPolling();
                }
                break;
        }
    }

    /**
     * Runs a poll immediately on the given instance, outside the Handler's delay.
     */
    public static void triggerPoll(OOBPollingService instance) {
        instance.startPolling();
    }
}
