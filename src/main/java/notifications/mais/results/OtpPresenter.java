package notifications.mais.results;

import com.banking.bankinglibrary.model.datacontainer.subscription.Subscription;
import com.banking.bankinglibrary.notifications.mais.MAISEventEnum;

/**
 * Answer of an UPDATE_SUBSCRIPTION request: the subscription as the service stored it.
 */
public class OtpPresenter extends MAISResponse {

    private final Subscription subscription;

    public OtpPresenter(Subscription subscription) {
        super(MAISEventEnum.UPDATE_SUBSCRIPTION);
        this.subscription = subscription;
    }

    public Subscription getSubscription() {
        return subscription;
    }
}
