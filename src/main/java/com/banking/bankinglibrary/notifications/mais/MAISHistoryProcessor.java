/*
 * Loads push message history from the MAIS service into the coordinator as one Runnable job. run()
 * in the base class calls start(), which moves to STATE_GET_MESSAGES only when the coordinator is
 * still reachable, the encoded date is non-empty and the coordinator holds no messages; otherwise
 * the job ends at once. process() builds a get-messages sender, hands it to a request handler and
 * then blocks on this object's monitor. It wakes when onSuccess or onError sets STATE_PROCESS_DONE
 * and calls notifyAll(), and a successful result is handed to the coordinator through setMessages.
 */
package com.banking.bankinglibrary.notifications.mais;

import android.text.TextUtils;

import com.banking.bankinglibrary.notifications.mais.exception.MAISProcessException;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;

import notifications.mais.results.MAISErrorEvent;
import notifications.mais.results.MAISResponse;
import notifications.mais.results.MessagesResult;

import mais.sender.MaisSender;

/**
 * Process for loading push message history from MAIS Service.
 * The loading process starts only when the list is empty.
 */
class MAISHistoryProcessor extends MAISProcessor {
    private static final String TAG = "MAISHistoryProcessor";

    /**
     * Placed as-is into the message-history URL; a null or empty value makes start() end the job
     * without a request.
     */
    private final String mEncodedDateStr;

    /**
     *
     * @param encodedDateStr Date string required for retrieving message history.
     * @param parent Controller for the processors
     */
    public MAISHistoryProcessor(String encodedDateStr, MAISCoordinator parent) {
        super(parent);
        mEncodedDateStr = encodedDateStr;
    }

    /**
     * History loading is not tied to a subscription, so the completion that run() posts carries a
     * null ID.
     */
    @Override
    public String getSubscriptionId() { return null; }

    @Override
    public MAISCoordinator.MAISEnum getTag() {
        return MAISCoordinator.MAISEnum.MESSAGES;
    }

    /**
     * Runs on the request callback path: reports the error to the coordinator, then ends the job
     * and wakes the thread blocked in process().
     */
    @Override
    public synchronized void onError(final MAISErrorEvent error) {
        error.toString();
        postError(getTag(), error);

        mState = STATE_PROCESS_DONE;
        notifyAll();
    }

    @Override
    public synchronized void onSuccess(final MAISResponse response) {
        response.toString();
        // Only a GET_MESSAGES response carries messages; any other event still ends the job
        // without touching the coordinator.
        if (MAISEventEnum.GET_MESSAGES == response.getEvent()) {
            MAISCoordinator parent = mParent.get();
            mState = STATE_PROCESS_DONE;
            if (null != parent) {
                // A GET_MESSAGES event is answered with a MessagesResult, and its message list
                // goes to the coordinator only while the coordinator is still alive.
                MessagesResult result = (MessagesResult)response;
                parent.setMessages(result.getMessages());
            }
        } else {
            mState = STATE_PROCESS_DONE;
        }
        notifyAll();
    }

    /**
     * Synchronized so that the state check and the wait share one monitor with the callbacks; a
     * request is sent only from STATE_GET_MESSAGES.
     */
    public synchronized void process() {
        if (STATE_GET_MESSAGES == mState) {
            try {
                MaisSender sender = makeGetMessagesSender(getFIId(), getCustomerId(), mEncodedDateStr);
                executeBackgroundTask(sender);
            } catch (SecureVaultException | UnknownHostException | GWSecurityException
                    | MAISProcessException e) {

                // Building the sender failed (no customer ID, vault, host or gateway error), so
                // nothing is sent; the error is reported and the state set to done so that no wait
                // follows.
                MAISErrorEvent errorResult = new MAISErrorEvent(MAISEventEnum.GET_MESSAGES, e);
                postError(getTag(), errorResult);
                mState = STATE_PROCESS_DONE;
            }
        }

        // Waits for one callback; run() calls process() again for as long as the state is neither
        // done nor not started.
        if (STATE_PROCESS_DONE != mState && STATE_NOT_STARTED != mState) {
            try {
                wait();
            } catch (InterruptedException e) {
                // ignored
            }
        }
    }

    public void start() {
        MAISCoordinator parent = mParent.get();
        // Defaults to done, so that any unmet condition below ends the job without a request.
        mState = STATE_PROCESS_DONE;
        if (null != parent && !TextUtils.isEmpty(mEncodedDateStr) && !parent.hasMessages()) {
            mState = STATE_GET_MESSAGES;
        }
    }
}
