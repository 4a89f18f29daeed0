/*
 * Loads the subscription list and, when the coordinator lacks them, the event types, using mState
 * as a small state machine. start picks the first step from what the parent already holds, and
 * process sends one request and blocks on this object's monitor. onSuccess or onError then sets
 * the next state and wakes it. Results go to the parent through setSubscriptions and
 * setEventTypes, and failures are reported under the SUBSCRIPTIONS tag.
 */
package com.banking.bankinglibrary.notifications.mais;

import com.banking.bankinglibrary.notifications.mais.exception.MAISProcessException;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;

import notifications.mais.results.EventTypesResponse;
import notifications.mais.results.MAISErrorEvent;
import notifications.mais.results.MAISResponse;
import notifications.mais.results.SubscriptionsResponse;

/** Retrieves the push subscriptions and event types from MAIS Service. */
class MAISGetSubscriptionsProcessor extends MAISProcessor {
    private static final String TAG = "MAISGetSubscriptionsProcessor";

    /** @param parent The MAISCoordinator that started this processor. */
    public MAISGetSubscriptionsProcessor(MAISCoordinator parent) {
        super(parent);
    }

    @Override
    public String getSubscriptionId() {
        // This work covers all subscriptions, so no single subscription id applies.
        return null;
    }

    @Override
    public MAISCoordinator.MAISEnum getTag() {
        return MAISCoordinator.MAISEnum.SUBSCRIPTIONS;
    }

    @Override
    public synchronized void onError(MAISErrorEvent error) {
        error.toString();
        postError(getTag(), error);
        // Any error ends the run, whichever request failed.
        mState = 99;
        notifyAll();
    }

    @Override
    public synchronized void onSuccess(MAISResponse response) {
        response.toString();
        switch(response.getEvent()) {
            case GET_SUBSCRIPTIONS:
                SubscriptionsResponse getResponse = (SubscriptionsResponse) response;
                MAISCoordinator parent = mParent.get();
                // Done by default. State 2 is chosen only when the parent still exists and has no
                // event types, so the next process call fetches them.
                mState = 99;
                if(parent != null) {
                    parent.setSubscriptions(getResponse.getSubscriptions());
                    if (!parent.hasLoadedEventTypes()) {
                        mState = 2;
                    }
                }
                break;
            case GET_EVENT_TYPES:
                EventTypesResponse typesResponse = (EventTypesResponse) response;
                parent = mParent.get();
                mState = 99;
                if (parent != null) {
                    parent.setEventTypes(typesResponse.getEventTypes());
                }
                break;
            default:
                // An unexpected response event ends the run without storing anything.
                mState = 99;
        }
        notifyAll();

    }

    @SuppressWarnings("java:S899")
    @Override
    public synchronized void process() {
        // State 1 loads the subscriptions, 2 the event types, 99 means done.
        switch(mState) {
            case 2:
                try {
                    executeBackgroundTask(makeGetEventTypesSender(getFIId()));
                } catch (SecureVaultException | UnknownHostException | GWSecurityException e) {
                    // A failure to build or send the request is reported at once and ends the run,
                    // so no wait follows.
                    postError(getTag(), new MAISErrorEvent(MAISEventEnum.GET_EVENT_TYPES, e));
                    mState = 99;
                }
                break;
            case 1:
                try {
                    executeBackgroundTask(makeSubscriptionsSender(getFIId(),
                            getCustomerId()));
                } catch (SecureVaultException | UnknownHostException | GWSecurityException
                        | MAISProcessException e) {
                    postError(getTag(), new MAISErrorEvent(MAISEventEnum.GET_SUBSCRIPTIONS, e));
                    mState = 99;
                }
                break;
            default:
                break;
        }
        // State 0 or 99 returns at once. wait releases the monitor, which lets the synchronized
        // onSuccess or onError run and call notifyAll.
        if(99 != mState && mState != 0) {
            // Wait until onSuccess or onError signals the result.
            try {
                wait();
            } catch(InterruptedException ie) {
            }
        }
    }

    @Override
    public void start() {
        MAISCoordinator parent = mParent.get();
        // A cleared parent, or one already holding both lists, leaves state 99, so process sends
        // nothing.
        mState = 99;
        if (parent != null) {
            if(!parent.hasLoadedSubscriptions()) {
                mState = 1;
            } else if (!parent.hasLoadedEventTypes()) {
                mState = 2;
            }
        }
    }
}
