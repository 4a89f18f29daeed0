package com.banking.bankinglibrary.model.datacontainer.subscription;

import android.text.TextUtils;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.notifications.ns.Destination;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Subscriptions container.
 */
@Root(strict = false, name = "Subscriptions")
public class Subscriptions extends BaseDataContainer {

    /**
     * Data in the container.
     */
    @ElementList(inline = true, required = false, entry = "subscription")
    private List<Subscription> mSubscriptions = new ArrayList<>();

    /**
     * Mutex for API methods.
     */
    private final Object MUTEX = new Object();

    /**
     * Counts the number of subscriptions for a recipient transfer, and can optionally only count
     * those with a "next" date set.
     * @param inRecipientGuid the recipient's guid
     * @param inAccountGuid the account's guid
     * @param inOnlyNext true - if only those subscriptions with a "next" date set are counted,
     *                   false - to count all subscriptions for the recipient transfer
     * @return count
     */
    private int countSubscriptionsForRecipientTransfer(
            final String inRecipientGuid,
            final String inAccountGuid,
            final boolean inOnlyNext) {
        // A subscription counts when it is a transfer for this recipient and account; with
        // inOnlyNext it must also have a next date.
        int count = 0;

        // Methods that hold MUTEX never run over the list at the same time.
        synchronized (MUTEX) {
            for (Subscription subscription : mSubscriptions) {
                if (subscription.isTransferForRecipient(inRecipientGuid, inAccountGuid)
                        && (!inOnlyNext || subscription.isNextDateAvailable())) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Clears the data.
     */
    public void clear() {
        synchronized (MUTEX) {
            mSubscriptions.clear();
        }
    }

    /**
     * Gets the subscription for the passed in account and event id values.
     *
     * @param inAccountId the account id
     * @param inEventType the event type
     * @return the subscription found, null if not found
     */
    public Subscription getSubscription(final String inAccountId, final EventTypeEnum inEventType) {
        // inEventType must not be null; its enum name is compared to each event type id ignoring
        // case.
        String eventId = inEventType.name();
        Subscription subscription = null;

        synchronized (MUTEX) {
            Iterator<Subscription> iter = mSubscriptions.iterator();

            // The scan stops at the first match, so with duplicates the earliest one in list order
            // is returned.
            while (subscription == null && iter.hasNext()) {
                subscription = iter.next();

                if (!(subscription.getEventTypeId().equalsIgnoreCase(eventId)
                        && subscription.isAccount(inAccountId))) {
                    subscription = null;
                }
            }
        }

        return subscription;
    }

    /**
     * Gets the subscription found with the passed in id.
     *
     * @param inId the id to look for
     * @return the subscription object with that id, null if not found
     */
    public Subscription getSubscriptionById(final String inId) {
        Subscription subscription = null;

        // A null or empty id returns null without scanning.
        if (!TextUtils.isEmpty(inId)) {
            synchronized (MUTEX) {
                Iterator<Subscription> iter = mSubscriptions.iterator();

                while (subscription == null && iter.hasNext()) {
                    subscription = iter.next();

                    // Ids are compared case-sensitively, unlike the event type match in
                    // getSubscription.
                    if (!subscription.getId().equals(inId)) {
                        subscription = null;
                    }
                }
            }
        }

        return subscription;
    }

    /**
     * Gets the number of subscriptions using the passed in destination.
     *
     * @param inProtocol the protocol enum of the destination
     * @param inDestinationId the synchronized destination ID
     * @return count
     */
    public int getSubscriptionCountForDestination(
            final Destination.Protocol inProtocol,
            final String inDestinationId) {
        int count = 0;

        synchronized (MUTEX) {
            for (Subscription subscription : mSubscriptions) {
                if (subscription.hasChannel(inProtocol, inDestinationId)) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Gets the number of subscriptions using the passed in recipient and account guids.
     * @param inRecipientGuid the guid of the recipient
     * @param inAccountGuid the guid of the account
     * @return count
     */
    public int getSubscriptionCountForRecipientTransfer(final String inRecipientGuid, final String inAccountGuid) {
        return countSubscriptionsForRecipientTransfer(inRecipientGuid, inAccountGuid, false);
    }

    /**
     * Gets the array of Subscription Service ids for the data in this container.
     *
     * @return array
     */
    public String[] getSubscriptionIds() {
        String[] ids;

        synchronized (MUTEX) {
            // The array is sized and filled under the same lock, so its length matches the list at
            // that moment.
            ids = new String[mSubscriptions.size()];
            int idx = 0;
            for (Subscription subscription : mSubscriptions) {
                ids[idx++] = subscription.getId();
            }
        }

        return ids;
    }

    /**
     * @return the List of subscription data objects
     */
    public List<Subscription> getSubscriptions() {
        // A null list is replaced with an empty one so callers never get null; the container's own
        // list is returned, so changes to it change this container.
        if (mSubscriptions == null) {
            mSubscriptions = new ArrayList<>(0);
        }

        return mSubscriptions;
    }

    /**
     * Gets the number of subscriptions with a next date using the passed in recipient and account guids.
     * @param inRecipientGuid the guid of the recipient
     * @param inAccountGuid the guid of the account
     * @return count
     */
    public int getUnexpiredSubscriptionCountForRecipientTransfer(final String inRecipientGuid, final String inAccountGuid) {
        return countSubscriptionsForRecipientTransfer(inRecipientGuid, inAccountGuid, true);
    }

    /**
     * Removes the destination from the subscriptions using it.
     *
     * @param inDestinationId the synchronized destination id
     * @return List of the subscriptions that use the destination (these subscriptions must be edited)
     */
    public List<Subscription> removeDestination(final String inDestinationId) {
        List<Subscription> subscriptions = new ArrayList<>();

        synchronized (MUTEX) {
            for (Subscription subscription : mSubscriptions) {
                // Every subscription is asked to drop the destination; only those that changed are
                // returned, and callers must send them as edits.
                if (subscription.removeDestination(inDestinationId)) {
                    subscriptions.add(subscription);
                }
            }
        }

        return subscriptions;
    }

    /**
     * Removes the subscription with the passed in id.
     *
     * @param inId the subscription id
     */
    public void removeSubscription(final String inId) {
        synchronized (MUTEX) {
            Iterator<Subscription> iter = mSubscriptions.iterator();
            Subscription subscription = null;

            // Only the first subscription with the id is removed and later duplicates stay;
            // removal goes through the iterator so the loop does not throw
            // ConcurrentModificationException.
            while (subscription == null && iter.hasNext()) {
                subscription = iter.next();
                if (subscription.getId().equals(inId)) {
                    iter.remove();
                } else {
                    subscription = null;
                }
            }
        }
    }

    /**
     * @param inSubscriptions the subscriptions to set
     */
    public void setBMASubscriptions(final List<BMASubscription> inSubscriptions) {
        // Copied into a new list because a List<BMASubscription> cannot be assigned to
        // List<Subscription>; a null argument makes addAll throw NullPointerException.
        synchronized (MUTEX) {
            mSubscriptions = new ArrayList<>();
            mSubscriptions.addAll(inSubscriptions);
        }
    }

    /**
     * @param inSubscriptions the subscriptions to set
     */
    public void setSubscriptions(final List<Subscription> inSubscriptions) {
        // The given list itself is stored, not a copy.
        synchronized (MUTEX) {
            mSubscriptions = inSubscriptions;
        }
    }

    /**
     * Gets the number of subscriptions.
     * @return the size of the subscriptions list
     */
    public int size() {
        synchronized (MUTEX) {
            return mSubscriptions.size();
        }
    }

    @Override
    public String toString() {
        synchronized (MUTEX) {
            return "Subscriptions{mSubscriptions=" + mSubscriptions.toString() + '}';
        }
    }

    /**
     * Updates the subscription in the container, and adds it if it is not found there.
     *
     * @param inSubscription the subscription to update
     */
    public void update(final Subscription inSubscription) {
        // Replace or add: the first entry with the same id is removed and the new one appended, so
        // an updated subscription moves to the end of the list.
        String guid = inSubscription.getId();
        synchronized (MUTEX) {
            Iterator<Subscription> iter = mSubscriptions.iterator();
            Subscription subscription = null;

            while (subscription == null && iter.hasNext()) {
                subscription = iter.next();
                if (subscription.getId().equals(guid)) {
                    iter.remove();
                } else {
                    subscription = null;
                }
            }
            mSubscriptions.add(inSubscription);
        }
    }
}
