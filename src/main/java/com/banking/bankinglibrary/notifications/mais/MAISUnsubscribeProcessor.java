/*
 * Deletes one subscription, identified by its ID, on the MAIS service as a Runnable job. start()
 * moves to STATE_REMOVE_SUBSCRIPTION only for a non-empty ID; process() builds a delete sender
 * with the ID and event type, sends it and blocks in awaitResult() until onSuccess or onError ends
 * the job. A successful UNSUBSCRIBE response passes the subscription it carries to the
 * coordinator's removeSubscription. Every error, whether raised while sending or returned by the
 * service, carries a detail that holds only the subscription ID.
 */
package com.banking.bankinglibrary.notifications.mais;

import android.text.TextUtils;

import com.banking.bankinglibrary.model.datacontainer.subscription.EventTypeEnum;
import com.banking.bankinglibrary.notifications.mais.exception.MAISProcessException;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;

import notifications.mais.results.MAISErrorEvent;
import notifications.mais.results.MAISResponse;
import notifications.mais.results.ServiceErrorDetail;
import notifications.mais.results.UnsubscribeResponse;

import mais.sender.MaisSender;

/**
 * Unsubscribing process for a specific subscription ID
 */
public class MAISUnsubscribeProcessor extends MAISProcessor {
    private static final String TAG = "MAISUnsubscribeProcessor";

    private final String mSubscriptionId;
    /**
     * Used only to build the delete sender; error details leave the event type null.
     */
    private final EventTypeEnum mEventType;

    /**
     *
     * @param subscriptionId ID of the subscription to be deleted.
     * @param coordinator Controller for the processors
     */
    public MAISUnsubscribeProcessor(final String subscriptionId,
                                    final EventTypeEnum eventType,
                                    MAISCoordinator coordinator) {
        super(coordinator);
        mSubscriptionId = subscriptionId;
        mEventType = eventType;
    }

    @Override
    public String getSubscriptionId() { return mSubscriptionId; }

    @Override
    public MAISCoordinator.MAISEnum getTag() { return MAISCoordinator.MAISEnum.UNSUBSCRIBE; }

    /**
     * Called from the request callback; it ends the job and wakes the thread blocked in
     * awaitResult().
     */
    @Override
    public synchronized void onError(final MAISErrorEvent error) {
        error.toString();
        error.setErrorDetail(
                new ServiceErrorDetail(mSubscriptionId,
                        null,
                        null));
        postError(getTag(), error);
        mState = STATE_PROCESS_DONE;
        notifyAll();
    }

    @Override
    public synchronized void onSuccess(final MAISResponse response) {
        response.toString();

        // Any response ends the job; only an UNSUBSCRIBE event changes the coordinator.
        mState = STATE_PROCESS_DONE;
        if (MAISEventEnum.UNSUBSCRIBE == response.getEvent()) {
            MAISCoordinator parent = mParent.get();
            if (null != parent) {
                UnsubscribeResponse unsubscribeResponse = (UnsubscribeResponse)response;
                // The coordinator removes the subscription carried in the response, not one looked
                // up by mSubscriptionId.
                parent.removeSubscription(unsubscribeResponse.getSubscription());
            }
        }
        notifyAll();
    }

    public synchronized void process() {
        if (STATE_REMOVE_SUBSCRIPTION == mState) {
            try {
                MaisSender sender = makeDeleteSubscriptionSender(getFIId(), getCustomerId(),
                        mSubscriptionId, mEventType);
                executeBackgroundTask(sender);
            } catch (SecureVaultException | UnknownHostException | GWSecurityException
                    | MAISProcessException e) {

                // Building the sender failed before any request was made, so the error is reported
                // here and the state set to done, letting awaitResult() return without waiting.
                MAISErrorEvent errorResult = new MAISErrorEvent(MAISEventEnum.UNSUBSCRIBE, e);
                errorResult.setErrorDetail(
                        new ServiceErrorDetail(mSubscriptionId,
                                null,
                                null));
                postError(getTag(), errorResult);
                mState = STATE_PROCESS_DONE;
            }
        }

        awaitResult();
    }

    public void start() {
        // A null or empty ID ends the job without a request, and run() then posts completion with
        // that same ID.
        if (!TextUtils.isEmpty(mSubscriptionId)) {
            mState = STATE_REMOVE_SUBSCRIPTION;
        } else {
            mState = STATE_PROCESS_DONE;
        }
    }
}
