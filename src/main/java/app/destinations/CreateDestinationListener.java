/*
 * Handles the response to a create-destination request. Each error or response callback first
 * clears the executor of the weakly held handler, then falls through to the base handling.
 * parseNetworkResponse reports success only for a 201 with a matching tid. Any other status gives
 * a bare NSErrorEvent, and a tid mismatch gives one carrying errorType.
 */
package app.destinations;

import app.destinations.events.CreateDestinationSuccessEvent;
import app.destinations.requests.DestinationRequest;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.banking.bankinglibrary.notifications.ns.AbstractNSHandler;
import com.banking.bankinglibrary.notifications.ns.NSEventEnum;
import com.banking.bankinglibrary.notifications.ns.event.NSErrorEvent;

import java.lang.ref.WeakReference;

public class CreateDestinationListener extends BaseNotificationListener {

    /**
     * Held weakly, so this listener does not keep the handler alive; a handler that has been
     * collected is simply skipped.
     */
    public final WeakReference<AbstractNSHandler> listenerRef;

    public CreateDestinationListener(DestinationRequest request,
                                     WeakReference<AbstractNSHandler> listener) {
        super(request, NSEventEnum.CREATE_DESTINATION);
        listenerRef = listener;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {

        AbstractNSHandler listener = listenerRef.get();
        if (listener != null) {
            listener.clearExecutor();
        }

        super.onErrorResponse(volleyError);
    }

    @Override
    public void onResponse(String responseTidFromHeader) {

        AbstractNSHandler listener = listenerRef.get();
        if (listener != null) {
            listener.clearExecutor();
        }

        super.onResponse(responseTidFromHeader);
    }

    @Override
    public String parseNetworkResponse(NetworkResponse networkResponse) {

        if (isResponseValid(networkResponse)) {
            networkResponse.toString();
            int status = networkResponse.statusCode;
            if (201 == status) {
                CreateDestinationSuccessEvent createSuccess = new CreateDestinationSuccessEvent();
                this.getCallback().onSuccess(createSuccess);

            } else {
                this.getCallback().onError(new NSErrorEvent(NSEventEnum.CREATE_DESTINATION));
            }

        } else {
            this.getCallback().onError(new NSErrorEvent(this.getEventType(), this.getErrorType()));
        }

        // Results reach the callback inside this method, so the parsed value is always null.
        return null;
    }

}
