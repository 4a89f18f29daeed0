/*
 * Creates one subscription on the MAIS service for the coordinator as a Runnable job. start()
 * moves to STATE_CREATE_SUBSCRIPTION when a subscription was given and otherwise ends the job;
 * process() builds a create sender, sends it and blocks in awaitResult() until a callback ends the
 * job. On a SUBSCRIBE response the service's subscription ID replaces the starting ID, and the
 * returned subscription is passed to updateSubscriptionList. Before an error reaches the
 * coordinator, it is given the subscription's event type and account.
 */
package com.banking.bankinglibrary.notifications.mais;

import com.banking.bankinglibrary.model.datacontainer.subscription.Subscription;
import com.banking.bankinglibrary.notifications.mais.exception.MAISProcessException;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;

import notifications.mais.results.MAISErrorEvent;
import notifications.mais.results.MAISResponse;
import notifications.mais.results.ServiceErrorDetail;
import notifications.mais.results.SubscribeResponse;

import mais.sender.MaisSender;

/**
 * Subscribing process for a single subscription.
 */
class MAISSubscribeProcessor extends MAISProcessor {
    private static final String TAG = "MAISCreateSubscriptionProcessor";

    private final Subscription mSubscription;
    /**
     * Starts as the given subscription's ID and is overwritten by the ID in the service response;
     * run() reports this value with the completion.
     */
    private String mSubscriptionId;

    /**
     *
     * @param subscription Subscription to create
     * @param parent Controller for the processors
     */
    public MAISSubscribeProcessor(Subscription subscription, MAISCoordinator parent) {
        super(parent);
        mSubscription = subscription;
        mSubscriptionId = (null != subscription) ? subscription.getId() : null;
    }

    @Override
    public String getSubscriptionId() { return mSubscriptionId; }

    @Override
    public MAISCoordinator.MAISEnum getTag() { return MAISCoordinator.MAISEnum.SUBSCRIBE; }

    /**
     * Reads mSubscription without a null check, which relies on start() sending a request only for
     * a non-null subscription.
     */
    @Override
    public synchronized void onError(final MAISErrorEvent error) {
        error.toString();
        error.setErrorDetail(
                new ServiceErrorDetail(mSubscriptionId,
                        mSubscription.getEventType(),
                        mSubscription.getAccount()));
        
        postError(getTag(), error);
        mState = STATE_PROCESS_DONE;
        notifyAll();
    }

    @Override
    public synchronized void onSuccess(final MAISResponse response) {
        response.toString();
        // Any response ends the job, but only a SUBSCRIBE response updates the ID and the
        // coordinator's list.
        mState = STATE_PROCESS_DONE;
        if (MAISEventEnum.SUBSCRIBE == response.getEvent()) {
            MAISCoordinator parent = mParent.get();
            if (null != parent) {
                SubscribeResponse subscribeResponse = (SubscribeResponse)response;
                Subscription subscription = subscribeResponse.getSubscription();
                // The ID assigned by the service is what run() later posts with the completion.
                mSubscriptionId = subscription.getId();
                parent.updateSubscriptionList(subscription);
            }
        }

        notifyAll();
    }

    public synchronized void process() {
        if (STATE_CREATE_SUBSCRIPTION == mState) {
            try {
                MaisSender sender = makeCreateSubscriptionSender(getFIId(), getCustomerId(), mSubscription);
                executeBackgroundTask(sender);
            } catch (SecureVaultException | UnknownHostException | GWSecurityException
                    | MAISProcessException e) {

                // No request was sent, so the detail carries a null subscription ID, whereas
                // onError passes the current ID.
                MAISErrorEvent error = new MAISErrorEvent(MAISEventEnum.SUBSCRIBE, e);
                error.setErrorDetail(new ServiceErrorDetail(null,
                        mSubscription.getEventType(),
                        mSubscription.getAccount()));
                postError(getTag(), error);
                mState = STATE_PROCESS_DONE;
            }
        }

        // Returns at once when the error path above has already set the state to done.
        awaitResult();
    }

    public void start() {
        if (null != mSubscription) {
            mState = STATE_CREATE_SUBSCRIPTION;
        } else {
            mState = STATE_PROCESS_DONE;
        }
    }
}
