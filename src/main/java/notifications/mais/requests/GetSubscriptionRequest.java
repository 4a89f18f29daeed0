/*
 * Fetches a single subscription as a MAIS request and reports the outcome only through the
 * listener. parseNetworkResponse validates the response with the base class's TID and status
 * check, then turns a 204 into a null subscription, a body into a parsed Subscription, and
 * anything else into an error event. The error and delivery callbacks first ask the processor, if
 * it still exists, to remove its task, then defer to the superclass.
 */
package notifications.mais.requests;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.banking.bankinglibrary.model.datacontainer.subscription.Subscription;
import com.banking.bankinglibrary.notifications.helper.NotificationResponseErrorEnum;
import com.banking.bankinglibrary.notifications.mais.MAISEventEnum;
import com.banking.bankinglibrary.notifications.mais.MAISProcessor;
import com.banking.bankinglibrary.notifications.mais.exception.MAISParserException;

import java.lang.ref.WeakReference;

import mais.sender.MaisSender;
import notifications.mais.results.MAISErrorEvent;
import notifications.mais.results.MAISParseErrorResult;
import notifications.mais.results.SubscriptionResult;

/**
 * GetSubscriptionRequest is a Volley request that retrieve a subscription from MAIS service.
 */

public class GetSubscriptionRequest extends SubscriptionRequestBase {

    /**
     * Held weakly so the request does not keep the processor alive; each callback must check for
     * null before use.
     */
    public final WeakReference<MAISProcessor> processorRef;

    /**
     * Creates an instance of GetSubscriptionRequest
     * @param sender The MaisSender instance to initilize the
     *               request.
     * @param processorRef The Processor associated with this request.
     */
    public GetSubscriptionRequest(MaisSender sender, WeakReference<MAISProcessor> processorRef) {
        super(sender, MAISEventEnum.GET_SUBSCRIPTION);
        this.processorRef = processorRef;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // removeTask runs before super.onErrorResponse, so the processor has dropped its task
        // before the base class notifies the listener of the error.
        MAISProcessor mProcessor = processorRef.get();
        if (null != mProcessor)
            mProcessor.removeTask();
        super.onErrorResponse(error);

    }

    @Override
    public void deliverResponse(String response) {
        MAISProcessor mProcessor = processorRef.get();
        if (null != mProcessor)
            mProcessor.removeTask();
        super.deliverResponse(response);

    }

    @Override
    public String parseNetworkResponse(NetworkResponse response) {
        // validateResponse also records why a response failed, and the else branch reads that
        // value through getResponseError.
        if (validateResponse(response)) {
            // 204 is tested before the body, so a 204 never reaches the parser and always reports
            // success with a null subscription. Since validation only accepts 200 or 204, the next
            // branch handles 200.
            if (response.statusCode == 204) {
                getListener().onSuccess(new SubscriptionResult(null));
            } else if (null != response.data) {
                try {
                    // The raw bytes are decoded with the platform default charset before being
                    // parsed.
                    Subscription subscription = parseSubscription(getEventType(),
                            new String(response.data));
                    getListener().onSuccess(new SubscriptionResult(subscription));
                } catch (MAISParserException e) {
                    getListener().onError(new MAISParseErrorResult(getEventType(), NotificationResponseErrorEnum.PARSE_ERROR, e));
                }
            } else {
                // A 200 with no body is reported as an error whose cause is a fresh
                // NullPointerException, with no error info or error type.
                getListener().onError(new MAISErrorEvent(getEventType(), null, null, new NullPointerException()));
            }
        } else {
            getListener().onError(new MAISErrorEvent(getEventType(), getResponseError()));
        }

        // The return value is always null; results travel solely through the listener callbacks
        // made above.
        return null;
    }
}
