/*
 * Removes notification subscriptions as a small state machine driven by a coordinator. start picks
 * the first state: load subscriptions (1) or event types (2) if either is missing, otherwise
 * delete (100). Each process call sends one background request for the current state and then
 * waits on this object's monitor. The onSuccess and onError callbacks, which are synchronized on
 * the same monitor, store the results in the coordinator, choose the next state and call
 * notifyAll. State 99 marks that work is over, either because nothing deletable remains or because
 * a request failed.
 */
package com.banking.bankinglibrary.notifications.mais;

import com.banking.bankinglibrary.model.datacontainer.subscription.Subscription;
import com.banking.bankinglibrary.notifications.mais.exception.MAISProcessException;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;

import notifications.mais.results.EventTypesResponse;
import notifications.mais.results.MAISErrorEvent;
import notifications.mais.results.MAISResponse;
import notifications.mais.results.ServiceErrorDetail;
import notifications.mais.results.SubscriptionsResponse;
import notifications.mais.results.UnsubscribeResponse;

public class MAISResetProcessor extends MAISProcessor {

    private static final String TAG = "MAISResetProcessor";

    public MAISResetProcessor(MAISCoordinator parent) {
        super(parent);
    }

    /**
     * Used as the tag on every error this processor posts.
     */
    @Override
    public MAISCoordinator.MAISEnum getTag() {
        return MAISCoordinator.MAISEnum.RESET;
    }

    // States: 1 = load subscriptions, 2 = load event types, 100 = delete next subscription, 99 = failed
    @Override
    public void start() {
        MAISCoordinator coordinator = mParent.get();

        // Assumes both lists are already loaded; it stays 100 when the coordinator is gone.
        mState = 100;

        if (coordinator != null) {
            // Subscriptions are checked first, because a successful subscriptions load moves on to
            // state 2 by itself when event types are still missing.
            if (!coordinator.hasLoadedSubscriptions())
                mState = 1;
            else if (!coordinator.hasLoadedEventTypes())
                mState = 2;
        }
    }

    /**
     * A reset targets all subscriptions, not one, so there is no single id to report.
     */
    @Override
    public String getSubscriptionId() {
        // nothing to return
        return null;
    }

    /**
     * Posts the error and moves to the terminal state; notifyAll releases a process call blocked
     * in wait.
     */
    @Override
    public synchronized void onError(MAISErrorEvent error) {
        error.toString();
        Utils.logVerbose();
        postError(getTag(), error);
        mState = 99;
        notifyAll();
    }

    @Override
    public synchronized void onSuccess(MAISResponse e) {
        e.toString();
        Utils.logVerbose();

        MAISCoordinator coordinator;

        switch (e.getEvent()) {
            // After loading subscriptions, the next state is 2 if event types are still missing,
            // otherwise 100.
            case GET_SUBSCRIPTIONS:
                coordinator = mParent.get();
                mState = 100;
                if (coordinator != null) {
                    SubscriptionsResponse result = (SubscriptionsResponse) e;
                    coordinator.setSubscriptions(result.getSubscriptions());
                    if (!coordinator.hasLoadedEventTypes())
                        mState = 2;
                }
                break;
            case GET_EVENT_TYPES:
                coordinator = mParent.get();
                mState = 100;
                if (coordinator != null) {
                    EventTypesResponse eventTypesResult = (EventTypesResponse) e;
                    coordinator.setEventTypes(eventTypesResult.getEventTypes());
                }
                break;
            // Removing the deleted subscription from the coordinator keeps the next state-100 pass
            // from picking it again.
            case UNSUBSCRIBE:
                coordinator = mParent.get();
                if (coordinator != null) {
                    UnsubscribeResponse unsubscribe = (UnsubscribeResponse) e;
                    coordinator.removeSubscription(unsubscribe.getSubscription());
                    mState = 100;
                }
                break;
            // Any other event ends the run.
            default:
                // unknown event
                mState = 99;
        }

        // Wakes the process call waiting below so the next state can be handled.
        notifyAll();
    }

    @Override
    public synchronized void process() {

        switch (mState) {
            case 1:
                try {
                    // On success the state stays 1 until the subscriptions callback changes it.
                    executeBackgroundTask(makeSubscriptionsSender(getFIId(), getCustomerId()));
                } catch (SecureVaultException | UnknownHostException | GWSecurityException | MAISProcessException sve) {
                    Utils.logWarning();
                    MAISErrorEvent error = new MAISErrorEvent(MAISEventEnum.GET_SUBSCRIPTIONS, sve);
                    postError(getTag(), error);
                    mState = 99;
                }
                break;
            case 2:
                try {
                    executeBackgroundTask(makeGetEventTypesSender(getFIId()));
                } catch (SecureVaultException | UnknownHostException | GWSecurityException mpe) {
                    Utils.logWarning();
                    MAISErrorEvent error = new MAISErrorEvent(MAISEventEnum.GET_EVENT_TYPES, mpe);
                    postError(getTag(), error);
                    mState = 99;
                }
                break;
            case 100:
                // Set to 99 before searching, so if the coordinator is null or nothing is
                // deletable, this call ends the run without waiting.
                MAISCoordinator coordinator = mParent.get();
                mState = 99;
                if (coordinator != null) {
                    String[] subscriptionIds = coordinator.getSubscriptionIds();

                    if (subscriptionIds.length > 0) {

                        Subscription sub = null;
                        int index = 0;

                        // Picks the first subscription whose event type is listed. For ids [a, b,
                        // c] where only b's type is listed, a is rejected, b is chosen and the
                        // loop stops with index 2.
                        while ((index < subscriptionIds.length) && (sub == null)) {
                            sub = coordinator.getSubscriptionById(subscriptionIds[index]);
                            if (!coordinator.isEventTypeListed(sub.getEventType()))
                                sub = null;
                            index++;
                        }

                        if (sub != null) {
                            try {
                                executeBackgroundTask(makeDeleteSubscriptionSender(getFIId(), getCustomerId(), sub.getId(), sub.getEventType()));
                                // Set back to 100 only after the request goes out, so the wait
                                // below blocks until the unsubscribe callback arrives.
                                mState = 100;
                            } catch (SecureVaultException | UnknownHostException | GWSecurityException | MAISProcessException sve) {
                                Utils.logWarning();
                                MAISErrorEvent error = new MAISErrorEvent(MAISEventEnum.UNSUBSCRIBE, sve);
                                // Adds the subscription's id, event type and account to the error
                                // so the failure can be traced to one subscription.
                                error.setErrorDetail(new ServiceErrorDetail(sub.getId(), sub.getEventType(), sub.getAccount()));
                                postError(getTag(), error);
                                mState = 99;
                            }
                        }
                    }
                }
                break;
        }

        // Waits only when a request is outstanding. Because process holds the monitor, a callback
        // on another thread cannot change the state until wait releases it. An interrupt is
        // logged, and process then returns without waiting further.
        if ((99 != mState) && (0 != mState)) {
            try {
                wait();
            } catch (InterruptedException ie) {
                Utils.logVerbose();
            }
        }
    }
}
