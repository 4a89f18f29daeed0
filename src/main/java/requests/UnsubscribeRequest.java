/*
 * Sends an unsubscribe call and reports the outcome to the listener without reading the reply
 * body. A valid response yields an UnsubscribeResponse naming the id taken from the sender; any
 * other response yields the base class's response error. Before a response or an error is
 * delivered, it asks a still-reachable processor to remove its task.
 */
package requests;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.banking.bankinglibrary.notifications.mais.MAISEventEnum;
import com.banking.bankinglibrary.notifications.mais.MAISProcessor;

import java.lang.ref.WeakReference;

import mais.sender.UnsubscribeSender;
import notifications.mais.requests.MAISBaseRequest;
import notifications.mais.results.MAISErrorEvent;
import notifications.mais.results.UnsubscribeResponse;

/**
 * Volley request that removes an alert subscription; success reports the id that was removed.
 */
public class UnsubscribeRequest extends MAISBaseRequest {

    public final WeakReference<MAISProcessor> processorRef;
    public final String subscriptionId;

    public UnsubscribeRequest(UnsubscribeSender sender, WeakReference<MAISProcessor> processorRef) {
        super(sender, MAISEventEnum.UNSUBSCRIBE);
        this.processorRef = processorRef;
        // Copied at construction so the success event can name the removed subscription even
        // though the reply body is never parsed.
        this.subscriptionId = sender.getSubscriptionId();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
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
        if (validateResponse(response)) {
            getListener().onSuccess(new UnsubscribeResponse(subscriptionId));
        } else {
            getListener().onError(new MAISErrorEvent(getEventType(), getResponseError()));
        }
        return null;
    }
}
