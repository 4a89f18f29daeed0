/*
 * Handles the response to an update-destination request. Both callbacks first clear the executor
 * of the weakly held handler, then run the base handling, so errors reach the callback through
 * notifyError. parseNetworkResponse counts either 200 or 204 with a matching tid as success. Any
 * other status gives a bare NSErrorEvent, and a tid mismatch gives one carrying errorType.
 */
package app.destinations;

import app.destinations.events.UpdateDestinationSuccessEvent;
import app.destinations.requests.DestinationRequest;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.banking.bankinglibrary.notifications.ns.AbstractNSHandler;
import com.banking.bankinglibrary.notifications.ns.NSEventEnum;
import com.banking.bankinglibrary.notifications.ns.event.NSErrorEvent;

import java.lang.ref.WeakReference;

public class UpdateDestinationListener extends BaseNotificationListener {

    public final WeakReference<AbstractNSHandler> listenerRef;

    public UpdateDestinationListener(DestinationRequest request,
                                     WeakReference<AbstractNSHandler> listener) {
        super(request, NSEventEnum.UPDATE_DESTINATION);
        listenerRef = listener;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {

        AbstractNSHandler listener = listenerRef.get();
        if (listener != null) {
            listener.clearExecutor();
        }

        // The handler's executor is already cleared by the time the callback hears of the error.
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
            // A 201 here is not treated as success and gives the bare error event.
            if ((200 == status) || (204 == status)) {
                UpdateDestinationSuccessEvent updateSuccess = new UpdateDestinationSuccessEvent();
                this.getCallback().onSuccess(updateSuccess);

            } else {
                this.getCallback().onError(new NSErrorEvent(NSEventEnum.UPDATE_DESTINATION));
            }

        } else {
            this.getCallback().onError(new NSErrorEvent(this.getEventType(), this.getErrorType()));
        }

        // Always null; results travel through the callback.
        return null;
    }

}
