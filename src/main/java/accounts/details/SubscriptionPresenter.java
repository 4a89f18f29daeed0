/*
 * Drives the setup and later synchronization of alert subscriptions for this device's push
 * destination, listening to both NSCoordinator and MAISCoordinator callbacks. An integer state
 * machine held in `state` moves from initialization, optionally through clearing-old or
 * new-destination, into waiting on pending coordinator work, then ready, syncing or error. Almost
 * every callback ends in advanceState, which picks the next state and fires one view notification
 * through a WeakReference that is dropped if the view is gone. Helper methods build Subscription
 * objects and push actions, convert between Subscription and SubscriptionLink, and derive the
 * offered and default alerts from AlertsConfiguration. Callers attach a view, call start, and
 * later unregister; saveState and restoreState carry only the state number across recreation.
 */
package accounts.details;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.JSON.userConfiguration.AlertsConfiguration;
import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.datacontainer.subscription.Entry;
import com.banking.bankinglibrary.model.datacontainer.subscription.EventTypeEnum;
import com.banking.bankinglibrary.model.datacontainer.subscription.MatureThreshold;
import com.banking.bankinglibrary.model.datacontainer.subscription.PayDueThreshold;
import com.banking.bankinglibrary.model.datacontainer.subscription.Subscription;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionAction;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionCondition;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionConditionless;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionErrorEnum;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionFrequencyCondition;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionLink;
import com.banking.bankinglibrary.model.datacontainer.subscription.ValueThreshold;
import com.banking.bankinglibrary.notifications.mais.MAISCoordinator;
import com.banking.bankinglibrary.notifications.mais.MAISCoordinatorListener;
import com.banking.bankinglibrary.notifications.mais.exception.SubscriptionException;
import com.banking.bankinglibrary.notifications.ns.Destination;
import com.banking.bankinglibrary.notifications.ns.NSCoordinator;
import com.banking.bankinglibrary.notifications.ns.NSListener;
import com.banking.bankinglibrary.utils.Utils;

import config.ConfigProvider;
import notifications.mais.results.MAISErrorEvent;
import notifications.mais.results.ServiceErrorDetail;
import app.model.SubscriptionEvents;
import app.push.PushRegistrar;
import app.session.SessionState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This is the presenter for updating Mobile Alert subscriptions.
 */
public class SubscriptionPresenter implements NSListener, MAISCoordinatorListener
{
    /**
     * Cached fi id; null until getFiId first computes it from the fiid string resource, after
     * which that value is returned unchanged. Being public, it can also be set directly, which
     * bypasses the resource lookup.
     */
    public String fiId;
    /**
     * Null when no view is attached or after clearView. Every notify method checks both this
     * reference and its referent, so events raised while detached or after the view is collected
     * are silently lost, not queued.
     */
    public WeakReference<SubscriptionEvents> view = null;
    /**
     * Holds one of the state constants below; starts at INITIALIZE_STATE and is the only value
     * persisted by saveState and restoreState.
     */
    public int state = 0;

    /**
     * The three public setup states are the only ones from which advanceState may create or update
     * subscriptions for a new destination.
     */
    public static final int INITIALIZE_STATE = 0;
    public static final int CLEARING_OLD_DESTINATION = 1;
    public static final int NEW_DESTINATION = 2;
    private static final int MAKING_CHANGES = 3; // Waiting for subscription changes to propagate.
    /**
     * The only state in which syncLinks acts, through isAwaitingSync.
     */
    private static final int READY_TO_USE = 4;
    /**
     * Entered only from syncLinks after at least one change was sent; advanceState leaves it for
     * READY_TO_USE once getProcessCount reaches zero.
     */
    private static final int SYNCING_SUBSCRIPTIONS = 5;
    /**
     * Set by push or subscription-load errors and after a failed update or unsubscribe; from here
     * advanceState only re-sends the error notification.
     */
    private static final int ERROR_STATE = 99;

    public static final String CURRENT_STATE_KEY = "CURRENT_STATE_KEY";

    public SubscriptionPresenter()
    {
    }

    /**
     * A device id counts as set only when it is non-empty and not the literal placeholder; null,
     * "" and "ID_NOT_SET" all give false. Every push-action creation and push-channel check in
     * this class is gated on this test, except toSubscriptionLink, which tests only emptiness.
     */
    public boolean isIdSet(String deviceId)
    {
        return !TextUtils.isEmpty(deviceId) && !"ID_NOT_SET".equals(deviceId);
    }

    public void restoreState(Bundle inState)
    {
        // A Bundle without the key yields INITIALIZE_STATE, so start then runs the full setup
        // again. The bundle itself must not be null.
        this.state = inState.getInt(CURRENT_STATE_KEY, INITIALIZE_STATE);
    }

    public void saveState(Bundle outState)
    {
        // Only the state number is written; the view reference and cached fiId must be
        // re-established after recreation.
        outState.putInt(CURRENT_STATE_KEY, state);
    }

    /**
     * Remove the view reference.
     */
    public void clearView()
    {
        // Drops the whole reference, not just the referent; notifications are ignored until
        // attachView is called again.
        view = null;
    }

    /**
     * Tell the view that an error has occurred
     */
    public void notifyViewError()
    {
        // Each notify method follows this same pattern: skip when no reference, skip when the
        // referent has been collected, otherwise forward to one SubscriptionEvents callback. This
        // one calls onCancel and is used for every error path.
        if (null != view)
        {
            SubscriptionEvents attached = view.get();
            if (null != attached)
            {
                attached.onCancel();
            }
        }
    }

    /**
     * Tell the view it is setting up
     */
    public void notifyViewSetup()
    {
        // Calls onPushSettingsStarted; advanceState reaches this only when the state is already
        // READY_TO_USE on entry.
        if (null != view)
        {
            SubscriptionEvents attached = view.get();
            if (null != attached)
            {
                attached.onPushSettingsStarted();
            }
        }
    }

    /**
     * Add a subscription to the view.
     * @param link the link for the new subscription.
     */
    public void notifyViewSubscribed(SubscriptionLink link)
    {
        // Called after a successful SUBSCRIBE with a link built against the current push
        // destination.
        if (null != view)
        {
            SubscriptionEvents attached = view.get();
            if (null != attached)
            {
                attached.onSubscribe(link);
            }
        }
    }

    /**
     * Forwards the removed subscription's id to the view's onError callback; onMAISComplete calls
     * it for a finished UNSUBSCRIBE.
     */
    public void notifyViewUnsubscribed(String subscriptionId)
    {
        if (null != view)
        {
            SubscriptionEvents attached = view.get();
            if (null != attached)
            {
                attached.onError(subscriptionId);
            }
        }
    }

    /**
     * Called after a successful UPDATE with the coordinator's current copy of the subscription.
     */
    public void notifyViewUpdated(SubscriptionLink subscription)
    {
        if (null != view)
        {
            SubscriptionEvents attached = view.get();
            if (null != attached)
            {
                attached.onUpdate(subscription);
            }
        }
    }

    /**
     * Passes the link to the view's onRemove; onMAISError uses it after a failed UPDATE or
     * UNSUBSCRIBE to hand the view the coordinator's current copy of that subscription.
     */
    public void notifyViewSubscribe(SubscriptionLink subscription)
    {
        if (null != view)
        {
            SubscriptionEvents attached = view.get();
            if (null != attached)
            {
                attached.onRemove(subscription);
            }
        }
    }

    /**
     * Calls onDismiss; both NS success and NS error on DELETE end here without touching state.
     */
    public void notifyViewDeleted()
    {
        if (null != view)
        {
            SubscriptionEvents attached = view.get();
            if (null != attached)
            {
                attached.onDismiss();
            }
        }
    }

    /**
     * Calls onDone; used both when entering MAKING_CHANGES and on each later advanceState while
     * operations are still pending.
     */
    public void notifyViewWaiting()
    {
        if (null != view)
        {
            SubscriptionEvents attached = view.get();
            if (null != attached)
            {
                attached.onDone();
            }
        }
    }

    /**
     * Calls onRetry; used only when SYNCING_SUBSCRIPTIONS completes, so the view can tell a
     * finished sync from a finished setup.
     */
    public void notifyViewSyncing()
    {
        if (null != view)
        {
            SubscriptionEvents attached = view.get();
            if (null != attached)
            {
                attached.onRetry();
            }
        }
    }

    /**
     * Calls onRefresh when READY_TO_USE is reached from a setup state or from MAKING_CHANGES.
     */
    public void notifyViewReady()
    {
        if (null != view)
        {
            SubscriptionEvents attached = view.get();
            if (null != attached)
            {
                attached.onRefresh();
            }
        }
    }

    /**
     * Calls onTyped for a failed SUBSCRIBE; the event type may be UNKNOWN and the message null
     * when the error carried no detail.
     */
    public void notifyViewSubscribeError(EventTypeEnum eventType, String message)
    {
        if (null != view)
        {
            SubscriptionEvents attached = view.get();
            if (null != attached)
            {
                attached.onTyped(eventType, message);
            }
        }
    }

    /**
     * Replaces the subscription's event conditions with those built from the condition for acctId
     * and returns true only when it did. A null subscription or condition, or an empty acctId,
     * returns false and changes nothing.
     */
    public boolean applyConditions(Subscription subscription, String acctId,
            SubscriptionCondition condition)
    {
        boolean changed = false;        //!< Verify the condition is different.

        if ((null != subscription) && (null != condition) && !TextUtils.isEmpty(acctId))
        {
            // The new entries are generated for this account, so the same condition applied to
            // another account id produces a different list.
            List<Entry> conditions = condition.makeEventConditions(acctId);

            List<Entry> originalConditions = subscription.getEventConditions();
            if (originalConditions != null)
            {
                Set<Entry> originalSet = new HashSet<Entry>(originalConditions);

                // The test is one-way: if every new entry already exists in the original, nothing
                // is replaced even when the original holds extra entries. For example original
                // {ACCOUNT, THRESHOLD=100.00, other} against new {ACCOUNT, THRESHOLD=100.00}
                // returns false. Matching relies on Entry's equals and hashCode.
                if (originalSet.containsAll(conditions))
                {
                    changed = false;
                }
                else
                {
                    changed = true;
                    subscription.setEventConditions(conditions);
                }
            }
            else
            {
                // A subscription with no condition list always takes the new entries and counts as
                // changed.
                changed = true;
                subscription.setEventConditions(conditions);
            }
        }

        return changed;
    }

    /**
     * Replaces any earlier view; the new view receives nothing until the next notification is
     * triggered.
     */
    public void attachView(SubscriptionEvents attached)
    {
        view = new WeakReference<SubscriptionEvents>(attached);
    }

    /**
     * Start this presenter. Do not activate yet.
     */
    public void start(Context context)
    {
        // Registration happens before any state checks so that callbacks arising from the calls
        // below reach this presenter. Each start adds listeners again; unregister removes them.
        NSCoordinator.getOrCreateInstance().addListener(this);  //!< Register with push id coordinator
        MAISCoordinator.getInstance().addListener(this);

        // Check state first. If initialize...
        if (INITIALIZE_STATE == state)
        {
            // See if the old token is cleared.
            if (PushRegistrar.clearDestination())
            {
                // Old token needs to be cleared first.
                state = CLEARING_OLD_DESTINATION;
            }
            else if (PushRegistrar.consumeDestinationNewFlag())
            {
                // NEW_DESTINATION is chosen only when clearDestination returned false and the
                // new-destination flag was consumed. If neither holds, state stays
                // INITIALIZE_STATE and advanceState later skips the default-subscription step.
                state = NEW_DESTINATION;
            }

            // Try to get the new token.
            try
            {
                // With a push id already available the presenter can advance immediately; without
                // one it requests a token and waits for an NSCoordinator callback.
                if (!TextUtils.isEmpty(NSCoordinator.getPushId()))
                {
                    if (PushRegistrar.hasDestination())
                    {
                        // An already-registered destination is reported as an EXISTING success,
                        // which runs advanceState straight away.
                        onNotificationSuccess(NSCoordinator.NSEnum.EXISTING);
                    }
                    else
                    {
                        // Update the destination unless a sync is pending.
                        if (!PushRegistrar.syncPendingDestination())
                        {
                            // When syncPendingDestination returns true no success is reported
                            // here, so progress depends on a later coordinator callback.
                            onNotificationSuccess(NSCoordinator.NSEnum.UPDATE);
                        }
                    }
                }
                else
                {
                    // The token request is asynchronous from this method's view; its outcome
                    // arrives through onNotificationSuccess or onNotificationError.
                    PushRegistrar.requestToken(context);
                }
            }
            catch (IllegalStateException e)
            {            //!< The push id has probably been cleared.
                // An IllegalStateException from these calls is treated as a failed EXISTING
                // operation, which moves state to ERROR_STATE; the subscription load below still
                // runs afterwards.
                onNotificationError(NSCoordinator.NSEnum.EXISTING);
            }

            // Start the subscription loader if we need to.
            if (!MAISCoordinator.getInstance().hasLoadedSubscriptions())
            {
                // Subscriptions load whatever the push outcome; the SUBSCRIPTIONS completion then
                // re-enters advanceState, which is what finishes setup when the destination was
                // already in place.
                MAISCoordinator.getInstance().loadSubscriptions();
            }
        }
        else
        {
            // A restored non-initial state skips setup and only re-sends that state's
            // notification, for example READY_TO_USE leads to notifyViewSetup and ERROR_STATE to
            // notifyViewError.
            advanceState();
        }
    }

    /**
     * This is used to couple push notification registration with the loading of subscriptions.
     */
    public void subscribeIfNoSubscriptions(Account summary)
    {
        // Acts only when defaults are configured, a destination exists and subscriptions are
        // loaded. If no subscription yet targets this destination, it first tries adding push to
        // active subscriptions and subscribes the account defaults only when that updated nothing.
        // Example: count 0 and no active subscriptions gives default subscriptions for the
        // summary.
        if (isConfigured())
        {
            MAISCoordinator maisCoordinator = MAISCoordinator.getInstance();

            if (PushRegistrar.hasDestination())
            {
                if (maisCoordinator.hasLoadedSubscriptions())
                {
                    // A count above zero means this destination is already wired up, so nothing is
                    // sent and repeated calls stay idempotent.
                    int count = maisCoordinator.getSubscriptionCountForDestination(PushRegistrar
                            .getDestinationId());
                    if (0 == count)
                    {
                        // Try adding the push destination to the active subscriptions first.
                        if (!updateActiveSubscriptions())
                        {
                            // Subscribe to the defaults for the given account
                            subscribeDefaultsForAccount(summary);
                        }
                    }
                } // Loaded subscriptions
            }
        }
    }

    /**
     * Progress through state.
     */
    public void advanceState()
    {
        // Called after every coordinator callback and from start; each case either waits by
        // leaving state unchanged or moves on and notifies the view. States outside the switch,
        // none of which this class sets, do nothing.
        switch (state)
        {
        case INITIALIZE_STATE:
        case CLEARING_OLD_DESTINATION:
        case NEW_DESTINATION:
            // Setup cannot finish until both a destination and loaded subscriptions exist;
            // otherwise state is kept and the next callback tries again.
            if (PushRegistrar.hasDestination() &&
                    MAISCoordinator.getInstance().hasLoadedSubscriptions())
            {
                // Only the clearing and new-destination paths may subscribe; plain
                // INITIALIZE_STATE goes straight to the pending-work check.
                if ((CLEARING_OLD_DESTINATION == state) ||
                        (NEW_DESTINATION == state))
                {
                    // Get the account summary.
                    Account summary = findCheckingSummary();
                    // The summary is null when no loaded checking account exists;
                    // subscribeDefaultsForAccount then ignores it, but updateActiveSubscriptions
                    // may still send updates.
                    subscribeIfNoSubscriptions(summary);
                }

                // A nonzero count, which may include requests just sent above, sends the view to
                // the waiting screen; their completions call advanceState again from
                // MAKING_CHANGES.
                if (MAISCoordinator.getInstance().getProcessCount() > 0)
                {
                    // Show the wait screen.
                    state = MAKING_CHANGES;
                    notifyViewWaiting();
                }
                else
                {
                    state = READY_TO_USE;
                    notifyViewReady();
                }
            }
            break;

        case SYNCING_SUBSCRIPTIONS:
            // While other operations are still running the state stays SYNCING_SUBSCRIPTIONS and
            // the view is not notified.
            if (MAISCoordinator.getInstance().getProcessCount() == 0)
            {
                state = READY_TO_USE;
                notifyViewSyncing();
            }
            break;

        case MAKING_CHANGES:
            // Each completion re-checks the count, re-sending the waiting notification until it
            // reaches zero.
            if (MAISCoordinator.getInstance().getProcessCount() == 0)
            {
                state = READY_TO_USE;
                notifyViewReady();
            }
            else
            {
                notifyViewWaiting();
            }
            break;

        case READY_TO_USE:
            // Reached when READY_TO_USE was already the state on entry, such as a restored state
            // or a callback arriving after setup finished.
            notifyViewSetup();
            break;

        case ERROR_STATE:
            // Within this class only restoreState or a direct write of the public field leaves
            // ERROR_STATE; every later advanceState repeats the error notification.
            notifyViewError();
            break;
        }
    }

    /**
     * 1. Compares each subscription link against known subscriptions
     *    a. If known then see if push status or conditions differ and update it.
     *    b. If not known add subscription.
     * @param alertSubscriptions links to synchronize.
     */
    public void syncLinks(List<SubscriptionLink> alertSubscriptions)
    {
        // Outside READY_TO_USE the whole list is ignored, so links sent during setup or an earlier
        // sync are not applied.
        if (isAwaitingSync())
        {
            MAISCoordinator maisCoordinator = MAISCoordinator.getInstance();

            // The destination id is read once and used for every link in this pass.
            String newDestId = PushRegistrar.getDestinationId();
            // isAwaitingSync is checked once before the loop, so setting SYNCING_SUBSCRIPTIONS
            // inside it does not stop the remaining links from being processed.
            for (SubscriptionLink alertSubscription : alertSubscriptions)
            {
                String subscriptionId = alertSubscription.getSubscriptionId();
                boolean pushOn = alertSubscription.isPushOn();

                // A link whose id the coordinator returns no subscription for, including the
                // id-less links that buildLinks creates for offered alerts, goes to the add
                // branch.
                Subscription existingSubscription = maisCoordinator.getSubscriptionById(subscriptionId);
                Subscription updatedSubscription = null;

                boolean changesPending = false;
                if (null != existingSubscription)
                {
                    // Changes are made on a new Subscription built from the coordinator's one and
                    // are only sent through updateSubscription if something differs.
                    updatedSubscription = new Subscription(existingSubscription);
                    // Without a usable destination id neither push state nor conditions are
                    // compared, so an existing subscription is never updated in that case.
                    if (isIdSet(newDestId))
                    {
                        // Existing subscription found. Check for a push status change.
                        boolean hasChannel = updatedSubscription.hasChannel(Destination.Protocol.PUSH,
                                newDestId);
                        // Example: the link wants push on and the subscription lacks the channel,
                        // so the destination is added; the link wants push off while the channel
                        // exists, so it is removed.
                        if (hasChannel != pushOn)
                        {
                            // Remove the push destination if it is on, otherwise add it.
                            if (hasChannel)
                            {
                                updatedSubscription.removeDestination(newDestId);
                            }
                            else
                            {
                                // Here the id is set and the channel is absent, so
                                // addPushDestination always returns a non-null copy.
                                updatedSubscription = addPushDestination(updatedSubscription, newDestId,
                                        alertSubscription.isPrimaryAcct());
                            }
                            changesPending = true;
                        }

                        // Check the condition values
                        SubscriptionCondition conditionOrig = alertSubscription.getSubscriptionCondition();
                        // The result of SubscriptionCondition.copy is applied, not the link's
                        // condition object itself.
                        SubscriptionCondition subscriptionCondition = SubscriptionCondition.copy(conditionOrig);

                        if (applyConditions(updatedSubscription, alertSubscription.getAccountIdentifier(),
                            subscriptionCondition))
                        {
                            changesPending = true;
                        }
                    }

                    if (changesPending)
                    {
                        maisCoordinator.updateSubscription(updatedSubscription);
                    }
                }
                else
                {
                    // getCustomerId throws when the session has no customer id; the catch below
                    // then skips only this link.
                    try
                    {
                        // Adding subscription.
                        updatedSubscription = new Subscription(getFiId(), getCustomerId(),
                            alertSubscription.getEventType().name(), new ArrayList<Entry>(),
                            new ArrayList<SubscriptionAction>());

                        // Add the destination for push.
                        Subscription withPush = addPushDestination(updatedSubscription, newDestId,
                                alertSubscription.isPrimaryAcct());
                        // withPush is null when the destination id is not set, leaving the new
                        // subscription with an empty action list.
                        if (null != withPush)
                        {
                            updatedSubscription = withPush;
                        }
                        // The return value is ignored because a new subscription always counts as
                        // a change once subscribe is called.
                        applyConditions(updatedSubscription, alertSubscription.getAccountIdentifier(),
                                alertSubscription.getSubscriptionCondition());
                        maisCoordinator.subscribe(updatedSubscription);

                        changesPending = true;
                    }
                    catch (SubscriptionException e)
                    {
                        // Skip.
                    }
                }

                // Any changes pending for this subscription?
                if (changesPending)
                {
                    // Signal that changes are pending.
                    state = SYNCING_SUBSCRIPTIONS;
                }
            }
        }
    }

    /**
     * Push notifications have been updated.
     *
     * @param nse the completed push notification operation.
     */
    @Override
    public void onNotificationSuccess(NSCoordinator.NSEnum nse)
    {
        // UPDATE, CONVERT and EXISTING all advance the state machine; DELETE notifies the view
        // without changing state, and other values are ignored.
        nse.name();
        switch (nse)
        {
        case UPDATE:
        case CONVERT:
        case EXISTING:
            // Keep going.
            advanceState();
            break;

        case DELETE:
            // Signal to continue the deletion. Notify the presenter
            notifyViewDeleted();
            break;
        }
    }

    /**
     * Progress even without successful push notifications.
     * @param nse the failed push notification operation.
     */
    @Override
    public void onNotificationError(NSCoordinator.NSEnum nse)
    {
        // For non-delete operations the view is told of the error before the state changes and
        // again by advanceState from ERROR_STATE, so an attached view gets onCancel twice.
        nse.name();
        switch (nse)
        {
        case CONVERT:
        case EXISTING:
        case UPDATE:
            // Keep going. Need to ensure that a valid destination is not lost.
            notifyViewError();
            state = ERROR_STATE;
            advanceState();
            break;

        case DELETE:
            // Signal to continue the deletion. Notify the presenter
            notifyViewDeleted();
            break;
        }
    }

    /**
     * Add the push destination to the active subscriptions of supported event types.
     * @return true if any subscription was updated.
     */
    public final boolean updateActiveSubscriptions()
    {
        // Walks every subscription id; those with status "A" and a supported event type get the
        // push destination added, using the primary flag from their first action. Returns true
        // when at least one update was sent; subscriptions already carrying the channel are
        // skipped.
        MAISCoordinator maisCoordinator = MAISCoordinator.getInstance();
        boolean updates = false;

        if (maisCoordinator.hasAssignedSubscriptions())
        {
            String[] subIds = maisCoordinator.getSubscriptionIds();
            for (String id : subIds)
            {
                Subscription subscription = maisCoordinator.getSubscriptionById(id);
                // Each id from getSubscriptionIds is assumed to resolve; the result is
                // dereferenced without a null check.
                if ("A".equals(subscription.getStatus()) &&
                        subscription.getEventType().isSupported())
                {
                    boolean primary = isPrimaryAccount(subscription);
                    Subscription updatedSub = addPushDestination(subscription, PushRegistrar
                            .getDestinationId(), primary);
                    if (null != updatedSub)
                    {
                        maisCoordinator.updateSubscription(updatedSub);
                        updates = true;
                    } // Push destination added.
                } // Active subscriptions for supported actions.
            } // Loop through subscriptions checking for push actions.
        }

        return updates;
    }

    /**
     * Add the push destination to a subscription.
     * @param subscription Original subscription object
     * @param deviceId Push destination id
     * @param primary True if this belongs to the primary account holder.
     * @return Copy of the subscription with the push destination added, or null if nothing was added.
     */
    public Subscription addPushDestination(Subscription subscription, String deviceId, boolean primary)
    {
        // Returns null when the subscription is null, the device id is not set, or the
        // subscription already has a push channel for that id; only otherwise does it build a new
        // Subscription with the destination added.
        Subscription updatedSubscription = null;

        if ((null != subscription) && isIdSet(deviceId))
        {
            if (!subscription.hasChannel(Destination.Protocol.PUSH, deviceId))
            {
                updatedSubscription = new Subscription(subscription);

                List<SubscriptionAction> actionList = updatedSubscription.getSubscriptionActions();
                SubscriptionAction pushAction = null;
                Iterator<SubscriptionAction> actionIterator = actionList.iterator();
                // The loop stops at the first PUSH action, so with several push actions only the
                // first receives the new destination.
                while ((null == pushAction) && actionIterator.hasNext())
                {
                    SubscriptionAction subscriptionAction = actionIterator.next();
                    if (subscriptionAction.isProtocol(Destination.Protocol.PUSH))
                    {
                        pushAction = subscriptionAction;
                    }
                }

                if (null != pushAction)
                {
                    // When a push action already exists, the primary flag is not used; it only
                    // goes into a newly created action.
                    pushAction.addDestination(deviceId);
                }
                else
                {
                    actionList.add(createPushAction(deviceId, primary));
                }

            }
        }

        return updatedSubscription;
    }

    /**
     * Create the push action for the given destination.
     * @param destId push destination id.
     * @param primaryAcct true if this belongs to the primary account holder.
     * @return the send message action.
     */
    public SubscriptionAction createPushAction(String destId, boolean primaryAcct)
    {
        // Builds three attributes in order: the contact id, the PUSH protocol name and the primary
        // flag as "true" or "false", wrapped in a SENDMSG action.
        List<Entry> actionAttributes = new ArrayList<Entry>();
        actionAttributes.add(new Entry("CONTACTID", destId));
        actionAttributes.add(new Entry("PROTOCOL", Destination.Protocol.PUSH
                .toString()));
        actionAttributes.add(new Entry("PRIMARYACCT", Boolean
                .toString(primaryAcct)));

        return new SubscriptionAction("SENDMSG", actionAttributes);
    }

    /**
     * Convert the subscription object to a subscription link.
     * @param subscription Object to convert.
     * @param deviceId Current log in session push destination. This may not match the one in the
     *                 subscription if it has not yet been updated.
     * @return Link for the subscription.
     */
    public final SubscriptionLink toSubscriptionLink(Subscription subscription, String deviceId)
    {
        // The account id is null when no ACCOUNT entry exists; primary is true when any action
        // carries a PRIMARYACCT value that parses as true.
        String acctId = getAccountKey(subscription.getEventConditions());
        boolean primary = hasPrimaryAction(subscription.getSubscriptionActions());
        SubscriptionLink link = new SubscriptionLink(subscription.getId(),
                subscription.getEventType(), getConditionFor(subscription), acctId, primary);
        // Only emptiness is tested here, unlike buildLinks' isIdSet, so the placeholder id still
        // triggers a channel check; an empty id leaves pushOn as the link defaults it.
        if (!TextUtils.isEmpty(deviceId))
        {
            link.setPushOn(subscription.hasChannel(Destination.Protocol.PUSH, deviceId));
        }
        return link;
    }

    public final boolean hasPrimaryAction(List<SubscriptionAction> subscriptionActions)
    {
        // Boolean.parseBoolean ignores case and treats null as false, so "TRUE" counts, while a
        // missing attribute or "yes" does not; the loop stops at the first true.
        boolean primary = false;
        Iterator<SubscriptionAction> iterator = subscriptionActions.iterator();
        while (!primary && iterator.hasNext())
        {
            // A PRIMARYACCT attribute counts only when its value parses as true.
            primary = Boolean.parseBoolean(iterator.next().getAttribute("PRIMARYACCT"));
        }
        return primary;
    }

    /**
     * Get the account that this subscription was created for.
     * @param entries List of subscription conditions.
     * @return Account id or null.
     */
    public final String getAccountKey(List<Entry> entries)
    {
        // The first entry whose key is exactly "ACCOUNT" wins; the match is case-sensitive, unlike
        // the key tests in getConditionFor. Returns null when no such entry exists.
        String accountKey = null;
        Iterator<Entry> iterator = entries.iterator();
        while ((accountKey == null) && iterator.hasNext())
        {
            Entry entry = iterator.next();
            if ("ACCOUNT".equals(entry.getKey()))
            {
                accountKey = entry.getValue();
            }
        }

        return accountKey;
    }

    /**
     * Get the sorted internal accounts from the session data store
     * @return The accounts, or an empty list if not available.
     */
    public List<Account> getAccounts()
    {
        // The data container comes from the session by class name and may be absent before account
        // details load, in which case an empty list is returned.
        AccountDetailsDataContainer detailsDataContainer = (AccountDetailsDataContainer)
            SessionState.getInstance().getDataContainer(AccountDetailsDataContainer.class.getName());

        if (detailsDataContainer != null)
        {
            List<Account> accounts = detailsDataContainer.getSortedListOfInternalAccounts();
            return accounts;
        }
        return new ArrayList<Account>();
    }

    /**
     * The flag is a bit mask used by getAlertsForAccount and getDefaultAlerts; an event type whose
     * required flags include bit 1 is only offered for accounts with a maturity date.
     */
    public int getMaturityFlag(Account acct)
    {
        // 1 if the account has a maturity date, otherwise 0.
        int maturityFlag = 0;
        if (!TextUtils.isEmpty(acct.getMaturityDate()))
        {
            maturityFlag = 1;
        }
        return maturityFlag;
    }

    /**
     * Get the list of event types available for the given account
     * @param category Account category.
     * @param fiAccountType The account type.
     * @param flags Account attribute flags. See getMaturityFlag.
     * @return List of event types available for the given account.
     */
    public List<EventCondition> getAlertsForAccount(String category, String fiAccountType, int flags)
    {
        // Appends matching events from the category list, then from the account-type list, keeping
        // configuration order; an event listed in both appears twice. A missing configuration
        // gives an empty list.
        List<EventCondition> alertEvents = new ArrayList<EventCondition>();

        AlertsConfiguration alerts = ConfigProvider.getConfiguration(AlertsConfiguration.class);
        if (alerts != null)
        {
            Map<String, List<String>> alertEventsByCategory = alerts.getAlertsByCategory();
            if (alertEventsByCategory == null)
            {
                alertEventsByCategory = new HashMap<>();
            }
            Map<String, List<String>> alertEventsByAccountType = alerts.getAlertsByAccountType();
            if (alertEventsByAccountType == null)
            {
                alertEventsByAccountType = new HashMap<>();
            }

            SubscriptionCondition defaultCondition;

            // Add the alerts that are available for the category.
            List<String> alertEventsForCategory = alertEventsByCategory.get(category);
            if (alertEventsForCategory != null)
            {
                for (String strEventType : alertEventsForCategory)
                {
                    EventTypeEnum eventType = EventTypeEnum.fromString(strEventType);
                    int eventFlags = eventType.getRequiredFlags();
                    // All of the event's required bits must be present in flags. Example:
                    // eventFlags 1 with flags 0 gives 0 != 1, so it is skipped; eventFlags 0
                    // always passes.
                    if (eventType.isSupported() && eventFlags == (flags & eventFlags))
                    {
                        defaultCondition = createDefaultCondition(eventType);
                        // Supported event types with no default condition, those reaching
                        // createDefaultCondition's default branch, are left out of the offered
                        // list.
                        if (null != defaultCondition)
                        {
                            alertEvents.add(new EventCondition(eventType, defaultCondition));
                        }
                    }
                }
            }

            // Add alerts available for the account type.
            List<String> alertEventsForAccountType = alertEventsByAccountType.get(fiAccountType);
            // The account-type list uses the same support and flag checks as the category list
            // above.
            if (alertEventsForAccountType != null)
            {
                for (String strEventType : alertEventsForAccountType)
                {
                    EventTypeEnum eventType = EventTypeEnum.fromString(strEventType);
                    int eventFlags = eventType.getRequiredFlags();
                    if (eventType.isSupported() && eventFlags == (flags & eventFlags))
                    {
                        defaultCondition = createDefaultCondition(eventType);
                        if (null != defaultCondition)
                        {
                            alertEvents.add(new EventCondition(eventType, defaultCondition));
                        }
                    }
                }
            }
        }

        return alertEvents;
    }

    public final boolean isConfigured()
    {
        // The configuration is dereferenced without a null check, so ConfigProvider must return
        // one whenever this is called.
        AlertsConfiguration alertsConfig = ConfigProvider
                .getConfiguration(AlertsConfiguration.class);

        alertsConfig.hasDefaults();

        return alertsConfig.hasDefaults();
    }

    /**
     * Get a list of all alerts that should initially be added for the given account.
     *
     * @param category Account category.
     * @param accountType fi account type.
     * @param flags Account attribute flags. See getMaturityFlag.
     *
     * @return All of the alert types that should be set by default for the account.
     */
    public List<EventCondition> getDefaultAlerts(String category, String accountType, int flags)
    {
        // Defaults are produced only for the DEPOSIT category and only when the configuration has
        // a default event list. Each default event is matched first against the category list,
        // without any flag check, then against the account-type list with the flag check.
        List<EventCondition> defaultAlerts = new ArrayList<>();
        AlertsConfiguration alerts = ConfigProvider
                .getConfiguration(AlertsConfiguration.class);

        // As in isConfigured, the configuration must be present here.
        if (alerts.hasDefaults())
        {
            List<String> defaultEvents = alerts.getDefaultEventTypes();
            // Only return defaults for deposit accounts.
            if (defaultEvents != null && "DEPOSIT".equals(category))
            {
                Map<String, List<String>> eventsByCategory = alerts.getAlertsByCategory();
                if (eventsByCategory == null)
                {
                    eventsByCategory = new HashMap<>();
                }
                Map<String, List<String>> eventsByAccountType = alerts.getAlertsByAccountType();
                if (eventsByAccountType == null)
                {
                    eventsByAccountType = new HashMap<>();
                }

                // Missing maps or lists are replaced by empty ones so the contains tests below
                // simply fail instead of needing null checks.
                List<String> alertsForCategory = eventsByCategory.get(category);
                if (alertsForCategory == null)
                {
                    alertsForCategory = new ArrayList<>();
                }

                List<String> alertsForAccountType = eventsByAccountType.get(accountType);
                if (alertsForAccountType == null)
                {
                    alertsForAccountType = new ArrayList<>();
                }

                // Get the default event type and if it applies then add the default conditions.
                for (String strEventType : defaultEvents)
                {
                    EventTypeEnum eventType = EventTypeEnum.fromString(strEventType);
                    int eventFlags = eventType.getRequiredFlags();
                    // Unsupported default types are skipped regardless of which list names them.
                    if (eventType.isSupported())
                    {
                        // Example: defaults [A, B], the category list holds A and the account-type
                        // list holds B whose required flags are 1; with flags 0 only A is
                        // returned. A category match never needs flags.
                        if (alertsForCategory.contains(strEventType))
                        {
                            SubscriptionCondition condition = createDefaultCondition(eventType);
                            if (null != condition)
                            {
                                defaultAlerts.add(new EventCondition(eventType, condition));
                            }
                        }
                        else if ((alertsForAccountType.contains(strEventType)) &&
                                (eventFlags == (eventFlags & flags)))
                        {
                            SubscriptionCondition condition = createDefaultCondition(eventType);
                            if (null != condition)
                            {
                                defaultAlerts.add(new EventCondition(eventType, condition));
                            }
                        }
                    }
                }
            }
        }
        return defaultAlerts;
    }

    /**
     * Find the checking account summary.
     * @return Summary for checking account if available.
     */
    public Account findCheckingSummary()
    {
        // Returns the first account in sorted order that is DEPOSIT, CHECKING and a loaded
        // summary, or null when none qualifies or no accounts are available.
        Iterator<Account> accountIncrementer = getAccounts().iterator();
        Account checkingSummary = null;
        while ((null == checkingSummary) && accountIncrementer.hasNext())
        {
            Account account = accountIncrementer.next();
            if ("DEPOSIT".equals(account.getCategory()))
            {
                Account.AccountTypeEnum accountType = account.getAccountTypeEnum();
                if (Account.AccountTypeEnum.CHECKING == accountType)
                {
                    // Only a loaded summary is used.
                    if (account.isSummary())
                    {
                        checkingSummary = account;
                    }
                }
            }
        }

        return checkingSummary;
    }

    /**
     * Subscribe to the event types appropriate for the given account.
     * @param summary The summary for the checking account.
     */
    public void subscribeDefaultsForAccount(Account summary)
    {
        // Null accounts and accounts that are not loaded summaries are ignored.
        if ((null != summary) && summary.isSummary())
        {
            List<EventCondition> defaultConditions = getDefaultAlerts(summary.getCategory(),
                    summary.getFiAccountType(), getMaturityFlag(summary));

            if (!defaultConditions.isEmpty())
            {
                // Subscribe to the default conditions.
                boolean primary = Account.AccountOwnershipEnum.PRIMARY == summary.getAccountOwnershipEnum();
                // Primary comes from the account's ownership and is applied to every subscription
                // created or updated below.
                MAISCoordinator maisCoordinator = MAISCoordinator.getInstance();

                Subscription existing;
                Subscription subscription;
                for (EventCondition eventCondition : defaultConditions)
                {
                    // Don't want to double up on subscriptions.
                    existing = maisCoordinator.getSubscription(summary.getAcctIdentifier(), eventCondition.getEventType());
                    // An existing subscription for the same account and event type gets the push
                    // destination instead of a duplicate; if it already has the channel,
                    // addPushDestination returns null and nothing is sent.
                    if (null != existing)
                    {
                        subscription = addPushDestination(existing, PushRegistrar.getDestinationId(), primary);
                        if (null != subscription)
                        {
                            maisCoordinator.updateSubscription(subscription);
                        } // Added push destination to the existing subscription.
                    }
                    else
                    {
                        try
                        {
                            // A missing customer id, event type, account or condition throws, and
                            // the catch skips only this event.
                            subscription = createSubscription(getFiId(), getCustomerId(),
                                eventCondition.getEventType(), summary.getAcctIdentifier(), eventCondition.getCondition(),
                                PushRegistrar.getDestinationId(), primary);
                            maisCoordinator.subscribe(subscription);
                        }
                        catch (SubscriptionException e)
                        {
                            // Continue cycling through events.
                        }
                    } // Add as new subscription
                } // Check each condition.
            } // Default conditions found.
        }
    }

    /**
     * Create a subscription object for the given alert condition and account.
     * @param fiId the fi id.
     * @param customerId the customer id.
     * @param eventType the alert type.
     * @param account the account id to base the subscription on.
     * @param subscriptionCondition the alert condition.
     * @param deviceId push destination id.
     * @param primary true if this belongs to the primary account holder.
     * @return the new subscription.
     * @throws SubscriptionException if event type, account or condition are missing.
     */
    public Subscription createSubscription(String fiId, String customerId,
            EventTypeEnum eventType, String account, SubscriptionCondition subscriptionCondition,
            String deviceId, boolean primary)
        throws SubscriptionException
    {
        // Checks run in order event type, account, condition, so the first missing one decides the
        // error code. Only null is rejected; an empty account string passes.
        if (null == eventType)
        {
            throw new SubscriptionException(SubscriptionErrorEnum.SUBSCRIPTION_TYPE_MISSING,
                    "Missing subscription event type.");
        }

        if (null == account)
        {
            throw new SubscriptionException(SubscriptionErrorEnum.ACCOUNT_MISSING,
                    "Missing account Id");
        }

        if (null == subscriptionCondition)
        {
            throw new SubscriptionException(SubscriptionErrorEnum.INVALID_SUBSCRIPTION_CONDITION,
                    "Missing subscription condition");
        }

        List<Entry> eventConditions = subscriptionCondition.makeEventConditions(account);
        List<SubscriptionAction> actions = new ArrayList<SubscriptionAction>();

        // With no usable device id the subscription is created with an empty action list.
        if (isIdSet(deviceId))
        {
            actions.add(createPushAction(deviceId, primary));
        }

        return new Subscription(fiId, customerId, eventType.name(), eventConditions, actions);
    }

    /**
     * Find the condition for this event type
     * @param subscription
     * @return Condition, the conditionless default if none found, or null if the subscription has
     *         no conditions.
     */
    public SubscriptionCondition getConditionFor(Subscription subscription)
    {
    	// The first entry keyed THRESHOLD or FREQUENCY, in any case, selects the condition class
    	// through createCondition; then every entry, including that one, is passed to initialize.
    	// Example: LOWBAL with ACCOUNT and THRESHOLD=100.00 yields ValueThreshold("100.00"). A
    	// null entry list returns null.
    	SubscriptionCondition condition = null;
        List<Entry> eventConditions = subscription.getEventConditions();
        if (eventConditions != null)
        {
            Iterator<Entry> entryIncrementer = eventConditions.iterator();
            while (condition == null && entryIncrementer.hasNext())
            {
            	Entry eventCondition = entryIncrementer.next();
            	String key = eventCondition.getKey();
            	String value = eventCondition.getValue();
            	if ("THRESHOLD".equalsIgnoreCase(key) ||
            			"FREQUENCY".equalsIgnoreCase(key))
            	{
            		// createCondition returns null for event types it does not handle, so the loop
            		// keeps looking and may end with the conditionless fallback.
            		condition = createCondition(subscription.getEventType(), value);
            	}
            }

            // Niether a threshold nor frequency condition found.
            if (condition == null)
            {
            	// Use the default condition.
            	condition = new SubscriptionConditionless();
            }

            // Add remaining conditions.
            for (Entry eventCondition : eventConditions)
            {
            	// Every entry, including ACCOUNT and the one used to construct the condition, is
            	// passed on, so each condition class must tolerate keys it does not use.
            	condition.initialize(eventCondition.getKey(), eventCondition.getValue());
            }
        }

        return condition;
    }

    /**
     * Instantiate the condition for the given event type.
     * @param eventType
     * @param subValue
     * @return the condition or null
     */
    public final SubscriptionCondition createCondition(EventTypeEnum eventType, String subValue)
    {
        // LOWBAL, HIGHBAL, LRGWDRWL and LRGDPST read a value threshold, PERBAL and PRSNL a
        // frequency name, PAYDUE and MATURE their own thresholds; other types return null. valueOf
        // throws IllegalArgumentException for a value that names no FrequencyTypeEnum constant,
        // and a null eventType makes the switch throw NullPointerException.
        SubscriptionCondition condition = null;

        switch (eventType)
        {
        case LOWBAL:
        case HIGHBAL:
        case LRGWDRWL:
        case LRGDPST:
            condition = new ValueThreshold(subValue);
            break;
        case PERBAL:
        case PRSNL:
            SubscriptionFrequencyCondition.FrequencyTypeEnum freqType =
                SubscriptionFrequencyCondition.FrequencyTypeEnum.valueOf(subValue);
            condition = new SubscriptionFrequencyCondition(freqType);
            break;
        case PAYDUE:
            condition = new PayDueThreshold(subValue);
            break;
        case MATURE:
            condition = new MatureThreshold(subValue);
            break;
        }

        return condition;
    }

    /**
     * Supplies the starting condition shown for an offered alert: 100.00 for LOWBAL, LRGWDRWL and
     * LRGDPST, 500.00 for HIGHBAL, "5" for PAYDUE and MATURE, weekly for PERBAL, conditionless for
     * PAYOVERDUE. Any other type returns null, which removes it from the offered and default
     * lists.
     */
    public final SubscriptionCondition createDefaultCondition(EventTypeEnum eventType)
    {
        SubscriptionCondition condition;
        SubscriptionFrequencyCondition frequencyCondition;
        ValueThreshold threshold;
        switch (eventType)
        {
        case LOWBAL:
            threshold = new ValueThreshold("100.00");
            condition = threshold;
            break;

        case HIGHBAL:
            threshold = new ValueThreshold("500.00");
            condition = threshold;
            break;

        case PERBAL:
            frequencyCondition = new SubscriptionFrequencyCondition(
                SubscriptionFrequencyCondition.FrequencyTypeEnum.WEEKLY);
            // The weekly condition's day comes from configuration, or Friday when none is
            // configured.
            frequencyCondition.initialize("DAYOFWEEK", getDefaultDayOfWeek());

            condition = frequencyCondition;
            break;

        case PAYDUE:
            PayDueThreshold payDueThreshold = new PayDueThreshold("5");
            condition = payDueThreshold;
            break;

        case PAYOVERDUE:
            condition = new SubscriptionConditionless();
            break;

        case MATURE:
            MatureThreshold matureThreshold = new MatureThreshold("5");
            condition = matureThreshold;
            break;

        case LRGWDRWL:
            threshold = new ValueThreshold("100.00");
            condition = threshold;
            break;

        case LRGDPST:
            threshold = new ValueThreshold("100.00");
            condition = threshold;
            break;

        default:
            condition = null;
        }

        return condition;
    }

    /**
     * @return Get the fi id for this subscription.
     */
    public String getFiId()
    {
        // Computed lazily from the fiid string resource; if the normalized result is null it is
        // recomputed on every call.
        if (null == fiId)
        {
            fiId = Utils.normalizeDiId(Utils.getResourceString(R.string.fiid));
        }

        return fiId;
    }

    /**
     * @return the customer id for the current session.
     */
    public final String getCustomerId()
        throws SubscriptionException
    {
    	// Uses the session's selected account guid; a missing session, null or empty guid throws
    	// NO_CUSTOMER_ID, which the callers here catch per item.
    	String customerId = null;
    	SessionState sessionState = SessionState.getInstance();
    	if (null != sessionState)
    	{
    		customerId = sessionState.getSelectedAccountGuid();
    	}

        if (null == customerId || customerId.isEmpty())
        {
            throw new SubscriptionException(SubscriptionErrorEnum.NO_CUSTOMER_ID,
                    "Missing FI customer Id. Is data store loaded?");
        }

        return customerId;
    }

    /**
     * Get the default day of the week for the weekly frequency condition default.
     * @return the id for the day of the week as a string.
     */
    public final String getDefaultDayOfWeek()
    {
        // A configured day is mapped through dayFromValue and its value returned; a null or empty
        // setting falls back to Friday. The configuration itself must be present.
        AlertsConfiguration alerts = ConfigProvider
                .getConfiguration(AlertsConfiguration.class);
        String dayInitial = "";

        if (!TextUtils.isEmpty(alerts.getBalanceUpdateDayOfTheWeek()))
        {
            dayInitial = SubscriptionFrequencyCondition.DayOfWeek.dayFromValue(
                alerts.getBalanceUpdateDayOfTheWeek()).value;
        }
        else
        {
            dayInitial = SubscriptionFrequencyCondition.DayOfWeek.FRIDAY.value;
        }

        return dayInitial;
    }

    public boolean isAwaitingSync()
    {
        // Only READY_TO_USE counts, so syncing, waiting, setup and error states all reject
        // syncLinks.
        return READY_TO_USE == state;
    }

    /**
     * Looks only at the first action's PRIMARYACCT attribute, unlike hasPrimaryAction, which scans
     * all actions. A null subscription, empty action list or null first action gives false; the
     * action list itself must not be null.
     */
    public boolean isPrimaryAccount(Subscription subscription)
    {
        boolean primary = false;
        if (null != subscription)
        {
            List<SubscriptionAction> actions = subscription.getSubscriptionActions();
            if (!actions.isEmpty())
            {
                SubscriptionAction firstAction = actions.get(0);
                if (null != firstAction)
                {
                    primary = Boolean.parseBoolean(firstAction
                            .getAttribute("PRIMARYACCT"));
                }
            }
        }

        return primary;
    }

    /**
     * MAIS layer responded to a successful subscription action.
     */
    @Override
    public void onMAISComplete(MAISCoordinator.MAISEnum operation, String subscriptionId)
    {
        // Every handled operation ends in advanceState, so completions both refresh the view's
        // list and move the state machine on. SUBSCRIBE and UPDATE notify the view only when the
        // coordinator still returns the subscription.
        operation.name();
        switch (operation)
        {
        case SUBSCRIPTIONS:
            advanceState();
            break;

        case SUBSCRIBE:
            Subscription subscriptionSub = MAISCoordinator.getInstance()
                    .getSubscriptionById(subscriptionId);
            if (null != subscriptionSub)
            {
                // The link is built against the current push destination, so its push flag
                // reflects this device rather than any other destination on the subscription.
                notifyViewSubscribed(toSubscriptionLink(subscriptionSub, PushRegistrar
                        .getDestinationId()));
            }
            advanceState();
            break;

        case UPDATE:
            Subscription subscriptionUpd = MAISCoordinator.getInstance()
                    .getSubscriptionById(subscriptionId);
            if (null != subscriptionUpd)
            {
                notifyViewUpdated(toSubscriptionLink(subscriptionUpd, PushRegistrar
                        .getDestinationId()));
            }
            advanceState();
            break;

        case UNSUBSCRIBE:
            notifyViewUnsubscribed(subscriptionId);
            advanceState();
            break;
        }
    }

    @Override
    public void onMAISError(MAISCoordinator.MAISEnum operation, MAISErrorEvent errorEvent)
    {
        operation.name();
        errorEvent.toString();
        // The detail may be null; each branch below guards its use instead of failing.
        ServiceErrorDetail errorDetail = errorEvent.getErrorDetail();

        switch (operation)
        {
        // A failed load puts the presenter in ERROR_STATE; as with NS errors, the view is notified
        // once directly and once by advanceState.
        case SUBSCRIPTIONS:
            notifyViewError();
            state = ERROR_STATE;
            advanceState();
            break;

        case SUBSCRIBE:
            // Without detail the view receives UNKNOWN and a null message; state is not changed,
            // so setup can still advance.
            notifyViewSubscribeError((null != errorDetail) ? errorDetail.getEventType() : EventTypeEnum.UNKNOWN,
                (null != errorDetail) ? errorDetail.getMessage() : null);
            advanceState();
            break;

        case UPDATE:
        case UNSUBSCRIBE:
            String subscriptionId = (null != errorDetail) ? errorDetail.getSubscriptionId() : null;
            // Without detail the id is null, and the view is only told when the lookup still
            // returns a subscription.
            Subscription subscription = MAISCoordinator.getInstance().getSubscriptionById(subscriptionId);
            if (null != subscription)
            {
                notifyViewSubscribe(toSubscriptionLink(subscription, PushRegistrar.getDestinationId()));
            }
            // advanceState runs with the old state, so for example MAKING_CHANGES may still move
            // to READY_TO_USE and notify the view; only afterwards is ERROR_STATE forced, and the
            // view sees the error on the next advanceState.
            advanceState();
            state = ERROR_STATE;
            break;
        }
    }

    /**
     * Stop listening to the push and subscription coordinators.
     */
    public void unregister()
    {
        // Undoes the registrations made in start; callbacks already in flight are not affected by
        // this class.
        NSCoordinator.getOrCreateInstance().removeListener(this);          //!< Unregister from push id coordinator
        MAISCoordinator.getInstance().removeListener(this);
    }

    /**
     * Remove the first occurrence of the event type from a conditions list.
     * @param conditions The list of subscription conditions on the given account.
     * @param eventType The subscription event to remove.
     */
    public void removeEventType(List<EventCondition> conditions, EventTypeEnum eventType)
    {
        // Removes only the first entry with a matching event type, compared by identity; for
        // [LOWBAL, LOWBAL] one LOWBAL remains. The list must support Iterator.remove.
        boolean finished = false;
        Iterator<EventCondition> conditionIterator = conditions.iterator();
        while (!finished && conditionIterator.hasNext())
        {
            EventCondition condition = conditionIterator.next();
            if (eventType == condition.getEventType())
            {
                conditionIterator.remove();
                finished = true;
            }
        }
    }

    /**
     * Pairs an alert event type with its condition.
     */
    public static class EventCondition
    {
        /**
         * Both fields are public and final as well as exposed through the getters below, so an
         * EventCondition cannot be repointed after construction.
         */
        public final EventTypeEnum eventType;
        public final SubscriptionCondition condition;

        public EventCondition(EventTypeEnum eventType_, SubscriptionCondition condition_)
        {
            eventType = eventType_;
            condition = condition_;
        }

        public EventTypeEnum getEventType()
        {
            return eventType;
        }

        public SubscriptionCondition getCondition()
        {
            return condition;
        }
    }

    /**
     * Builds a list of subscription links for the given account from the existing subscriptions
     * in the {@link MAISCoordinator} and the alerts still available for the account.
     *
     * @return SubscriptionLink objects, sorted.
     */
    public List<SubscriptionLink> buildLinks(Account currentAccount)
    {
        // Existing subscriptions for the account with supported types become links with their ids,
        // and each one removes that event type once from the offered alerts. Remaining offered
        // alerts become id-less links with default conditions. Example: offered [LOWBAL, HIGHBAL]
        // and an existing LOWBAL subscription give a LOWBAL link with id and a HIGHBAL link
        // without.
        List<SubscriptionLink> subscriptionList = new ArrayList<SubscriptionLink>();

        if ((null != currentAccount) && currentAccount.isSummary())
        {
            SubscriptionLink link;
            currentAccount.getNickName();

            // Generate the existing subscription links for the account.
            List<EventCondition> alerts = getAlertsForAccount(currentAccount
                .getCategory(), currentAccount.getFiAccountType(), getMaturityFlag(currentAccount));
            String deviceId = PushRegistrar.getDestinationId();
            // Every link's primary flag comes from the account's ownership, not from the
            // subscription's actions as toSubscriptionLink does.
            boolean primary = Account.AccountOwnershipEnum.PRIMARY == currentAccount
                    .getAccountOwnershipEnum();
            String accountId = currentAccount.getAcctIdentifier();
            MAISCoordinator maisCoordinator = MAISCoordinator.getInstance();
            String[] subscriptionIds = maisCoordinator.getSubscriptionIds();
            for (String subscriptionId : subscriptionIds)
            {
                Subscription subscription = maisCoordinator.getSubscriptionById(subscriptionId);
                // Each id is assumed to resolve to a subscription, as the result is dereferenced
                // directly.
                if (subscription.isAccount(accountId) && subscription.getEventType().isSupported())
                {
                    link = new SubscriptionLink(subscription.getId(), subscription.getEventType(),
                            getConditionFor(subscription), accountId, primary);
                    // With no usable device id the push flag is left at the link's default.
                    if (isIdSet(deviceId))
                    {
                        link.setPushOn(subscription.hasChannel(Destination.Protocol.PUSH, deviceId));
                    }
                    subscriptionList.add(link);
                    removeEventType(alerts, link.getEventType());
                }
            }

            for (EventCondition eventCondition : alerts)
            {
                link = new SubscriptionLink(null, eventCondition.getEventType(), eventCondition.getCondition(), accountId, primary);
                subscriptionList.add(link);
            }
            // Collections.sort needs SubscriptionLink to be Comparable; the order is whatever its
            // compareTo defines.
            Collections.sort(subscriptionList);
        }

        return subscriptionList;
    }

    /**
     * Every event type maps to a name resource, with a generic name as the fallback; a null
     * context gives "", and a null event makes the switch throw.
     */
    public static String getEventName(EventTypeEnum event, Context context)
    {
        int eventNameResource = -1;
        switch (event)
        {
        case PAYDUE:
            eventNameResource = R.string.notifications_paydue_name;
            break;
        case PAYOVERDUE:
            eventNameResource = R.string.notifications_payoverdue_name;
            break;
        case LOWBAL:
            eventNameResource = R.string.notifications_lowbal_name;
            break;
        case HIGHBAL:
            eventNameResource = R.string.notifications_highbal_name;
            break;
        case PERBAL:
            eventNameResource = R.string.notifications_perbal_name;
            break;
        case MATURE:
            eventNameResource = R.string.notifications_mature_name;
            break;
        case SCHTRNSFR:
            eventNameResource = R.string.notifications_schtrnsfr_name;
            break;
        case CHECKCLR:
            eventNameResource = R.string.notifications_checkclr_name;
            break;
        case LRGWDRWL:
            eventNameResource = R.string.notifications_lrgwdrl_name;
            break;
        case LRGDPST:
            eventNameResource = R.string.notifications_lrgdpst_name;
            break;
        case PRSNL:
            eventNameResource = R.string.notifications_prsnl_name;
            break;
        default:
            eventNameResource = R.string.notifications_event_name;
        }
        return (null != context) ? context.getString(eventNameResource) : "";
    }

    /**
     * Value-threshold types get the amount hint and PAYDUE the days hint; -1 means no hint was
     * chosen, so any other type or a null context returns "".
     */
    public static String getConditionHint(EventTypeEnum event, Context context)
    {
        int amountHint = -1;
        switch (event)
        {
        case LOWBAL:
        case HIGHBAL:
        case LRGWDRWL:
        case LRGDPST:
            amountHint = R.string.notification_condition_editor_hint_amount;
            break;

        case PAYDUE:
            amountHint = R.string.notification_condition_editor_hint_days;
            break;
        }
        return (-1 < amountHint && context != null) ? context.getResources()
                .getString(amountHint) : "";
    }

    /**
     * Only seven event types have a label; every other type, or a null context, returns "" because
     * the resource stays at -1.
     */
    public static String getEventLabel(EventTypeEnum event, Context context)
    {
        int descriptionResource = -1;
        switch (event)
        {
        case PAYDUE:
            descriptionResource = R.string.notifications_paydue_label;
            break;
        case LOWBAL:
            descriptionResource = R.string.notifications_lowbal_label;
            break;
        case HIGHBAL:
            descriptionResource = R.string.notifications_highbal_label;
            break;
        case MATURE:
            descriptionResource = R.string.notifications_mature_label;
            break;
        case LRGWDRWL:
            descriptionResource = R.string.notifications_lrgwdrl_label;
            break;
        case LRGDPST:
            descriptionResource = R.string.notifications_lrgdpst_label;
            break;
        case PRSNL:
            descriptionResource = R.string.notifications_prsnl_label;
            break;
        }
        return (-1 < descriptionResource && context != null) ? context.getResources().getString(
            descriptionResource) : "";
    }
}
