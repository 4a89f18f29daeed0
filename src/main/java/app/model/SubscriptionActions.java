/*
 * User actions on one SubscriptionLink: select, accept, reject or cancel, each passed the
 * subscription it applies to.
 */
package app.model;

import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionLink;

public interface SubscriptionActions {
    void onSelect(SubscriptionLink subscription);
    void onAccept(SubscriptionLink subscription);
    void onReject(SubscriptionLink subscription);
    void onCancel(SubscriptionLink subscription);
}
