package notifications.mais.results;

import com.banking.bankinglibrary.notifications.mais.MAISEventEnum;

/**
 * Answer of an UNSUBSCRIBE request: the id of the subscription removed.
 */
public class UnsubscribeResponse extends MAISResponse {

    private final String subscription;

    public UnsubscribeResponse(String subscription) {
        super(MAISEventEnum.UNSUBSCRIBE);
        this.subscription = subscription;
    }

    public String getSubscription() {
        return subscription;
    }
}
