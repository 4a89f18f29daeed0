/*
 * Builds the GET_SUBSCRIPTIONS request: the shared fields go to MaisSender, and a high-priority
 * GET ApiCall for url is attached.
 */
package mais.sender;

import com.android.volley.Request;
import com.banking.bankinglibrary.notifications.mais.MAISEventEnum;
import com.di.mobilesdk.network.HttpMethod;
import network.ApiCall;
import notifications.mais.requests.MAISResponseListener;

import java.util.Map;

/**
 * Sender for getting a list of current subscriptions.
 */
public class GetSubscriptionsSender extends MaisSender {

    public GetSubscriptionsSender(String url,
                                  Map<String, String> headers,
                                  MAISResponseListener listener, boolean retry) {

        super(MAISEventEnum.GET_SUBSCRIPTIONS, headers, listener, retry);

        // The ApiCall is set immediately because MaisSender.toString reads its url and method.
        super.setApiCall(new ApiCall(url, HttpMethod.GET, Request.Priority.HIGH));
    }
}
