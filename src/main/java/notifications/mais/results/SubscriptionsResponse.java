/*
 * Wraps the subscription list returned by GET_SUBSCRIPTIONS. The constructor fixes the event, so a
 * handler that switches on getEvent can cast a MAISResponse to this type.
 */
package notifications.mais.results;

import com.banking.bankinglibrary.model.datacontainer.subscription.Subscriptions;
import com.banking.bankinglibrary.notifications.mais.MAISEventEnum;

/**
 * Answer of a GET_SUBSCRIPTIONS request: the customer's alert subscriptions.
 */
public class SubscriptionsResponse extends MAISResponse {

    private final Subscriptions subscriptions;

    public SubscriptionsResponse(Subscriptions subscriptions) {
        super(MAISEventEnum.GET_SUBSCRIPTIONS);
        this.subscriptions = subscriptions;
    }

    public Subscriptions getSubscriptions() {
        return subscriptions;
    }
}
