/*
 * Signals an empty result or delivers one SubscriptionLink.
 */
package app.model;

import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionLink;

public interface SubscriptionListener {
    void onEmpty();
    void onSubscription(SubscriptionLink subscription);
}
