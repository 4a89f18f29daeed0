/*
 * Builds the SUBSCRIBE request as a high-priority POST to url. It carries the Subscription to add
 * for the code that sends it, which reads it through getSubscription.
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
 * Sender for adding new subscriptions.
 */
public class SubscribeSender extends MaisSender {

    // the new subscription to add
    public final Subscription mSubscription;

    public SubscribeSender(String url,
                           Map<String, String> header,
                           MAISResponseListener listener,
                           Subscription subscription, boolean retry) {
        super(MAISEventEnum.SUBSCRIBE, header, listener, retry);
        // Neither step reads the other, so storing the subscription before setting the ApiCall is
        // only a matter of order.
        mSubscription = subscription;

        super.setApiCall(new ApiCall(url, HttpMethod.POST, Request.Priority.HIGH));
    }

    public Subscription getSubscription() {
        return mSubscription;
    }

    /**
     * Wraps the base description and appends the subscription; the ApiCall the base reads is
     * always set by this constructor.
     */
    @Override
    public String toString() {
        return "MAISSubscribeSender{" +
            "MAISSender=" + super.toString() +
            " mSubscription=" + mSubscription +
            '}';
    }
}
