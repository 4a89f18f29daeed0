/*
 * Builds the UPDATE_SUBSCRIPTION request as a high-priority PUT to url. It carries the changed
 * Subscription for the code that sends it, through getSubscription.
 */
package mais.sender;

import com.android.volley.Request;
import com.banking.bankinglibrary.model.datacontainer.subscription.Subscription;
import com.banking.bankinglibrary.notifications.mais.MAISEventEnum;
import com.di.mobilesdk.network.HttpMethod;
import network.ApiCall;
import notifications.mais.requests.MAISResponseListener;

import java.util.Map;

/**
 * Sender for updating existing subscriptions.
 */
public class UpdateSubscriptionSender extends MaisSender {

    /**
     * Set once in the constructor and stored as given, with no null check.
     */
    public final Subscription mSubscription;

    public UpdateSubscriptionSender(String url,
                                    Map<String, String> header,
                                    MAISResponseListener listener,
                                    Subscription subscription,
                                    boolean retry) {

        super(MAISEventEnum.UPDATE_SUBSCRIPTION, header, listener, retry);
        // The ApiCall is set here because MaisSender.toString reads its url and method.
        super.setApiCall(new ApiCall(url, HttpMethod.PUT, Request.Priority.HIGH));

        mSubscription = subscription;
    }

    public Subscription getSubscription() {
        return mSubscription;
    }
}
