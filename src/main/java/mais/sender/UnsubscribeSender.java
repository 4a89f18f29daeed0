/*
 * Builds the UNSUBSCRIBE request as a high-priority DELETE to url. It carries the id of the
 * subscription to remove and its event type, both exposed through getters.
 */
package mais.sender;

import com.android.volley.Request;
import com.banking.bankinglibrary.model.datacontainer.subscription.EventTypeEnum;
import com.banking.bankinglibrary.notifications.mais.MAISEventEnum;
import com.di.mobilesdk.network.HttpMethod;
import network.ApiCall;
import notifications.mais.requests.MAISResponseListener;

import java.util.Map;

/**
 * Sender for removing subscriptions.
 */
public class UnsubscribeSender extends MaisSender {

    // the id of the specific subscription to remove
    public final String subscriptionId;
    public final EventTypeEnum eventType;

    public UnsubscribeSender(
            String url,
            Map<String, String> header,
            MAISResponseListener listener,
            String subscriptionId,
            EventTypeEnum eventType, boolean retry) {

        super(MAISEventEnum.UNSUBSCRIBE, header, listener, retry);

        // The ApiCall is set before the final fields are assigned; neither step depends on the
        // other.
        super.setApiCall(new ApiCall(url, HttpMethod.DELETE, Request.Priority.HIGH));

        // Both values are stored as given, with no null check.
        this.subscriptionId = subscriptionId;
        this.eventType = eventType;
    }

    public EventTypeEnum getEventType() {
        return eventType;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }
}
