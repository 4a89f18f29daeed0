package notifications.mais.results;

import com.banking.bankinglibrary.model.datacontainer.subscription.Subscription;
import com.banking.bankinglibrary.notifications.mais.MAISEventEnum;

/**
 * Answer of a SUBSCRIBE request: the subscription as the service stored it, with its id.
 */
public class SubscribeResponse extends MAISResponse {

    private final Subscription subscription;

    public SubscribeResponse(Subscription subscription) {
        super(MAISEventEnum.SUBSCRIBE);
        this.subscription = subscription;
    }

    public Subscription getSubscription() {
        return subscription;
    }
}
