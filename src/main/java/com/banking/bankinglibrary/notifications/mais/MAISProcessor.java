/*
 * Shared base for the MAIS jobs. Each subclass runs on its own thread through run(), which calls
 * start() to choose the first state, then calls process() until mState reaches STATE_PROCESS_DONE
 * or STATE_NOT_STARTED, and finally posts completion to the coordinator. process() builds a
 * MaisSender with one of the make*Sender factories and passes it to executeBackgroundTask, which
 * hands it to a MAISRequestHandler with this processor as the response listener. The coordinator
 * is held weakly, so each call into it is skipped once it has been collected, and mState is the
 * state shared between the worker thread and the response callbacks.
 */
package com.banking.bankinglibrary.notifications.mais;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.subscription.EventTypeEnum;
import com.banking.bankinglibrary.model.datacontainer.subscription.Subscription;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccountsDataContainer;
import com.banking.bankinglibrary.notifications.mais.exception.MAISProcessException;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.utils.RequestHeaders;
import com.intuit.security.SecureVaultException;

import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.Map;

import app.push.PushRegistrar;
import app.session.SessionState;

import mais.sender.GetEventTypesSender;
import mais.sender.GetMessagesSender;
import mais.sender.GetSubscriptionsSender;
import mais.sender.MaisSender;
import mais.sender.SubscribeSender;
import mais.sender.UnsubscribeSender;
import mais.sender.UpdateSubscriptionSender;

import notifications.mais.requests.MAISResponseListener;

import notifications.mais.results.MAISErrorEvent;
import notifications.mais.results.MAISResponse;

/**
 * Base class for MAIS services processors.
 */
public abstract class MAISProcessor implements Runnable, MAISResponseListener {
    private static final String TAG = "MAISProcessor";

    /**
     * Job states held in mState; run() stops looping at STATE_PROCESS_DONE or STATE_NOT_STARTED,
     * so a start() that leaves the state at not started ends the job without any work.
     */
    static final int STATE_NOT_STARTED = 0;
    static final int STATE_GET_SUBSCRIPTIONS = 1;
    static final int STATE_GET_EVENT_TYPES = 2;
    static final int STATE_UPDATE_SUBSCRIPTION = 3;
    static final int STATE_CREATE_SUBSCRIPTION = 4;
    static final int STATE_REMOVE_SUBSCRIPTION = 5;
    static final int STATE_GET_MESSAGES = 6;
    static final int STATE_PROCESS_DONE = 99;
    static final int STATE_PROCESS_RESET = 100;

    /**
     * The current request handler; it is replaced on each executeBackgroundTask and cleared by
     * stopBackgroundTask() or removeTask().
     */
    private MAISRequestHandler mBackgroundTask = null;
    /**
     * Filled on the first getFIId() call and reused afterwards.
     */
    private String mFIId;

    /**
     * Weak, so a running job does not keep the coordinator alive; callers check get() for null
     * before use.
     */
    protected final WeakReference<MAISCoordinator> mParent; // coordinator
    /**
     * Written both by the worker thread in start(), process() and stop() and by the response
     * callbacks, which subclasses run synchronized together with their wait/notify.
     */
    protected int mState;

    public abstract void start();
    public abstract void process();
    public abstract String getSubscriptionId();
    public abstract MAISCoordinator.MAISEnum getTag();

    @Override
    public abstract void onError(MAISErrorEvent error);

    @Override
    public abstract void onSuccess(MAISResponse response);

    public MAISProcessor(MAISCoordinator parent) {
        mParent = new WeakReference<>(parent);
        mState = STATE_NOT_STARTED;
    }

    /**
     * Stops the previous handler, which according to MAISRequestHandler.stop() cancels only a
     * simulation task, and then drops the reference.
     */
    private void stopBackgroundTask() {
        if (null != mBackgroundTask) {
            mBackgroundTask.stop();
            mBackgroundTask = null;
        }
    }

    public void executeBackgroundTask(final MaisSender sender) {
        sender.toString();
        // The new handler is built before the old one is stopped, and it is stored before
        // executeTask() runs so that stop() can reach it while the request is outstanding.
        MAISRequestHandler task = new MAISRequestHandler(sender, this);
        stopBackgroundTask();
        mBackgroundTask = task;
        mBackgroundTask.executeTask();
    }

    /**
     * For TIN-enabled users the ID is the product user GUID of the TIN account selected for push
     * notifications; for other users it is the session's selected account GUID. A null or empty
     * result throws MAISProcessException with NO_CUSTOMER_ID, which each process() turns into an
     * error event.
     */
    public String getCustomerId() throws MAISProcessException {
        String customerId = null;

        if (isBMAUser()) {
            final TINAccountsDataContainer container = SessionState.getInstance().getTinAccounts();
            if (null != container && null != container.getSelectedTINAccountForPushNotification()) {
                customerId = container.getSelectedTINAccountForPushNotification().getProductUserGuid();
            }

        } else {
            SessionState sessionState = SessionState.getInstance();
            if (null != sessionState) {
                customerId = sessionState.getSelectedAccountGuid();
            }
        }

        if (null == customerId || customerId.isEmpty()) {
            throw new MAISProcessException(
                    MAISProcessException.ErrorEnum.NO_CUSTOMER_ID,
                    "Missing FI customer Id. Is data store loaded?");
        }

        return customerId;
    }

    /**
     * Reads the fiid string resource, normalizes it with Utils.normalizeDiId and keeps the result
     * in mFIId for later calls.
     */
    public String getFIId() {
        if (null == mFIId) {
            String diId = Utils.getResourceString(R.string.fiid);
            mFIId = Utils.normalizeDiId(diId);
        }
        return mFIId;
    }

    public int getState() { return mState; }

    /**
     * A TIN-enabled session counts as a BMA user; this choice selects the customer ID source and
     * the subscriptions URL, and it is passed to every sender.
     */
    public boolean isBMAUser() {
        return SessionState.getInstance().isTinEnabled();
    }

    /**
     * Forwards the error with the caller's tag to the coordinator if it still exists; otherwise
     * the error is dropped.
     */
    public void postError(final MAISCoordinator.MAISEnum callerTag,
                          final MAISErrorEvent error) {
        callerTag.name();
        error.toString();

        final MAISCoordinator coordinator = mParent.get();
        if (null != coordinator) {
            coordinator.postError(callerTag, error);
        }
    }

    /**
     * Forgets the handler without stopping it.
     */
    public void removeTask() {
        mBackgroundTask = null;
    }

    /**
     * Blocks the caller until a callback ends the job (done or not started). wait() releases this
     * monitor, so the synchronized callbacks can run; an interrupt does not end the wait and is
     * restored afterwards.
     */
    protected final synchronized void awaitResult() {
        boolean interrupted = false;
        // Looping rather than waiting once keeps the caller blocked through spurious wakeups until
        // a callback has really moved the state.
        while (STATE_PROCESS_DONE != mState && STATE_NOT_STARTED != mState) {
            try {
                wait();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Marks the job done, so the loop in run() exits once the current process() call returns, and
     * then stops the current handler.
     */
    public void stop() {
        mState = STATE_PROCESS_DONE;
        stopBackgroundTask();
    }

    /**
     * Runs on the job's thread: start() picks the first state, process() repeats until the state
     * is done or not started, and completion is then posted with this job's tag and subscription
     * ID.
     */
    public void run() {
        start();

        while (STATE_PROCESS_DONE != mState && STATE_NOT_STARTED != mState) {
            process();
        }

        final MAISCoordinator parent = mParent.get();
        if (null != parent) {
            parent.postComplete(getTag(), getSubscriptionId());
        }
    }

    /**
     * Each factory formats a relative URL from a string resource, expands it to a full URL, builds
     * authorized headers for that relative URL and passes this processor as the listener. The
     * second argument to getAuthorizedHeaders differs by request kind: 1 for create, 3 for delete,
     * 4 for update and 2 for the reads.
     */
    public SubscribeSender makeCreateSubscriptionSender(final String fiid,
                                                        final String customerId,
                                                        final Subscription subscription)
            throws SecureVaultException, UnknownHostException, GWSecurityException {
        String relativeUrl = Utils.getFormattedString(R.string.add_notification_subscription, fiid, customerId);
        String url = RequestHeaders.getFullUrl(relativeUrl);
        Map<String, String> headers = RequestHeaders.getAuthorizedHeaders(relativeUrl, 1);

        subscription.toString();
        return new SubscribeSender(url, headers, this, subscription, isBMAUser());
    }

    public UnsubscribeSender makeDeleteSubscriptionSender(final String fiid,
                                                     final String customerId,
                                                     final String subscriptionId,
                                                     final EventTypeEnum eventType)
            throws SecureVaultException, UnknownHostException, GWSecurityException {
        String relativeUrl = Utils.getFormattedString(R.string.remove_notification_subscription, fiid, customerId, subscriptionId);
        String url = RequestHeaders.getFullUrl(relativeUrl);
        Map<String, String> headers = RequestHeaders.getAuthorizedHeaders(relativeUrl, 3);

        return new UnsubscribeSender(url,
                headers, this, subscriptionId, eventType, isBMAUser());
    }

    public GetEventTypesSender makeGetEventTypesSender(final String fiid)
            throws SecureVaultException, UnknownHostException, GWSecurityException {
        String relativeUrl = Utils.getFormattedString(R.string.get_notification_event_types, fiid);
        String url = RequestHeaders.getFullUrl(relativeUrl);
        Map<String, String> headers = RequestHeaders.getAuthorizedHeaders(relativeUrl, 2);

        return new GetEventTypesSender(url, headers, this, isBMAUser());
    }

    public GetMessagesSender makeGetMessagesSender(final String fiid,
                                                   final String customerId,
                                                   final String encodedDateStr)
            throws SecureVaultException, UnknownHostException, GWSecurityException {
        String relativeUrl = Utils.getFormattedString(R.string.get_notification_message_history, fiid, customerId, encodedDateStr);
        String url = RequestHeaders.getFullUrl(relativeUrl);
        Map<String, String> headers = RequestHeaders.getAuthorizedHeaders(relativeUrl, 2);

        return new GetMessagesSender(url, headers, this, isBMAUser());
    }

    public GetSubscriptionsSender makeSubscriptionsSender(final String fiid, final String customerId)
            throws SecureVaultException, UnknownHostException, GWSecurityException {
        String relativeUrl = "";

        // For BMA users the subscriptions URL also carries the current push registration auth ID
        // taken from PushRegistrar.
        if(isBMAUser()) {
            relativeUrl = Utils.getFormattedString(R.string.get_bma_notification_subscriptions, fiid, customerId, PushRegistrar.currentAuthId());
        }else{
            relativeUrl = Utils.getFormattedString(R.string.get_notification_subscriptions, fiid, customerId);
        }

        String url = RequestHeaders.getFullUrl(relativeUrl);

        Map<String, String> headers = RequestHeaders.getAuthorizedHeaders(relativeUrl, 2);

        return new GetSubscriptionsSender(url, headers, this, isBMAUser());
    }

    public UpdateSubscriptionSender makeUpdateSubscriptionSender(final String fiid,
                                                                 final String customerId,
                                                                 final Subscription subscription)
            throws SecureVaultException, UnknownHostException, GWSecurityException {
        // Stays null when no subscription is given; the update uses the same URL resource as
        // create, but header argument 4.
        UpdateSubscriptionSender sender = null;

        if (null != subscription) {
            String relativeUrl = Utils.getFormattedString(R.string.add_notification_subscription, fiid, customerId);
            String url = RequestHeaders.getFullUrl(relativeUrl);
            Map<String, String> headers = RequestHeaders.getAuthorizedHeaders(relativeUrl, 4);

            subscription.toString();
            sender = new UpdateSubscriptionSender(url, headers, this, subscription, isBMAUser());
        }
        return sender;
    }
}
