package notifications.mais.results;

import com.banking.bankinglibrary.model.datacontainer.subscription.Subscription;
import com.banking.bankinglibrary.notifications.mais.MAISEventEnum;

/**
 * Answer of a GET_SUBSCRIPTION request; null when the service had no body (204).
 */
public class SubscriptionResult extends MAISResponse {

    private final Subscription subscription;

    public SubscriptionResult(Subscription subscription) {
        super(MAISEventEnum.GET_SUBSCRIPTION);
        this.subscription = subscription;
    }

    public Subscription getSubscription() {
        return subscription;
    }
}
