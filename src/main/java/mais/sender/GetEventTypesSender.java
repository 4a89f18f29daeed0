/*
 * Builds the GET_EVENT_TYPES request: the event type, headers, listener and retry flag go to
 * MaisSender, and a high-priority GET ApiCall for url is attached.
 */
package mais.sender;

import com.android.volley.Request;
import com.banking.bankinglibrary.notifications.mais.MAISEventEnum;
import com.di.mobilesdk.network.HttpMethod;
import network.ApiCall;
import notifications.mais.requests.MAISResponseListener;

import java.util.Map;

/**
 * Sender for retrieving a list of possible event types.
 */
public class GetEventTypesSender extends MaisSender {

    public GetEventTypesSender(
            String url,
            Map<String, String> headers,
            MAISResponseListener listener, boolean retry) {

        super(MAISEventEnum.GET_EVENT_TYPES, headers, listener, retry);
        // The ApiCall is set right after construction because MaisSender.toString reads its url
        // and method.
        super.setApiCall(
                new ApiCall(url, HttpMethod.GET, Request.Priority.HIGH));
    }
}
