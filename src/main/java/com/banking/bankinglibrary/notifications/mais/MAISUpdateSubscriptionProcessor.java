/*
 * Runs one update-subscription request through a small state machine built on MAISProcessor.
 * start() sets mState to 3 when a subscription was given and to 99 otherwise. process() sends the
 * request only in state 3 and then calls awaitResult(). The outcome arrives through onSuccess or
 * onError, and each sets mState to 99 and calls notifyAll. A successful UPDATE_SUBSCRIPTION
 * response also replaces the stored ID and pushes the returned subscription into the coordinator's
 * list.
 */
package com.banking.bankinglibrary.notifications.mais;

import com.banking.bankinglibrary.model.datacontainer.subscription.Subscription;
import com.banking.bankinglibrary.notifications.mais.exception.MAISProcessException;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;

import notifications.mais.results.MAISErrorEvent;
import notifications.mais.results.MAISResponse;
import notifications.mais.results.OtpPresenter;
import notifications.mais.results.ServiceErrorDetail;

/**
 * Handles Update Subscription request.
 *
 */
class MAISUpdateSubscriptionProcessor extends MAISProcessor {
    private final static String TAG = "MAISUpdateSubscriptionProcessor";

    /**
     * Subscription to update
     */
    private final Subscription mSubscription;

    /**
     * Subscription ID
     */
    private String mSubscriptionId;

    /**
     * A null subscription is accepted: mSubscriptionId stays null and start() moves straight to
     * state 99.
     */
    public MAISUpdateSubscriptionProcessor(Subscription sub, MAISCoordinator coord) {
        super(coord);
        this.mSubscription = sub;
        if (sub != null) {
            this.mSubscriptionId = sub.getId();

        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSubscriptionId() {
        // Starts as the ID of the given subscription and is replaced by the ID from a successful
        // UPDATE_SUBSCRIPTION response.
        return this.mSubscriptionId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MAISCoordinator.MAISEnum getTag() {
        return MAISCoordinator.MAISEnum.UPDATE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void onError(MAISErrorEvent errorEvent) {
        errorEvent.toString();

        // Attaches the subscription's ID, event type and account to the error event; with no
        // subscription the event is posted without that detail.
        if (mSubscription != null) {
            errorEvent.setErrorDetail(new ServiceErrorDetail(mSubscription.getId(), mSubscription.getEventType(),
                    mSubscription.getAccount()));
        }
        this.postError(this.getTag(), errorEvent);
        this.mState = 99;
        // notifyAll wakes threads waiting on this processor's monitor, and they resume only after
        // this synchronized method returns.
        this.notifyAll();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void onSuccess(MAISResponse response) {
        response.toString();
        mState = 99;

        // Responses for any other event only end the wait; the subscription list changes only for
        // UPDATE_SUBSCRIPTION.
        if (response.getEvent() == MAISEventEnum.UPDATE_SUBSCRIPTION) {
            final MAISCoordinator coordinator = mParent.get();
            // When the coordinator reference yields null, the response is dropped, but the state
            // has already been set to 99.
            if (coordinator != null) {
                // The response is cast to OtpPresenter to reach the updated subscription, whose ID
                // then replaces mSubscriptionId.
                final Subscription subscription = ((OtpPresenter) response).getSubscription();
                this.mSubscriptionId = subscription.getId();
                coordinator.updateSubscriptionList(subscription);
            }
        }

        this.notifyAll();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void process() {
        // Only state 3, which start() sets when it has a non-null subscription, sends a request;
        // in any other state the method goes straight to awaitResult().
        if (mState == 3) {
            try {
                this.executeBackgroundTask(this.makeUpdateSubscriptionSender(this.getFIId(),
                        this.getCustomerId(), this.mSubscription));
            } catch (SecureVaultException | UnknownHostException | GWSecurityException | MAISProcessException ex) {
                // A failure while building or launching the sender becomes an UPDATE_SUBSCRIPTION
                // error event that carries the exception, enriched and posted the same way onError
                // does it.
                final MAISErrorEvent errorEvent = new MAISErrorEvent(MAISEventEnum.UPDATE_SUBSCRIPTION,
                        ex);
                if (mSubscription != null) {
                    errorEvent.setErrorDetail(new ServiceErrorDetail(mSubscription.getId(), mSubscription.getEventType(),
                            mSubscription.getAccount()));
                }
                this.postError(this.getTag(), errorEvent);
                // Sets the same end state that onError and onSuccess set.
                this.mState = 99;
            }
        }

        awaitResult();
    }

    /**
     * {@inheritDoc}
     * if there is no subscription to update then the process ends.
     */
    @Override
    public void start() {
        // Must run before process(), which checks the state set here.
        if (null != mSubscription) {
            mState = 3;
        } else {
            mState = 99;
        }
    }
}
