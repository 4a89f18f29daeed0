/*
 * Handles the response to a delete-destination request and reports results to the request's
 * callback with the destination id taken from the request. Both callbacks first clear the weakly
 * held handler's executor. A 204 with a matching tid counts as success. An error response whose
 * parsed status is 404 also counts as success, and other errors go to notifyError.
 */
package app.destinations;

import app.destinations.events.DeleteDestinationSuccessEvent;
import requests.DeleteDestinationRequest;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.banking.bankinglibrary.notifications.helper.ErrorInfo;
import com.banking.bankinglibrary.notifications.ns.AbstractNSHandler;
import com.banking.bankinglibrary.notifications.ns.NSEventEnum;
import com.banking.bankinglibrary.notifications.ns.event.NSErrorEvent;
import com.banking.bankinglibrary.notifications.ns.exception.NSParserException;

import java.lang.ref.WeakReference;

public class DeleteDestinationListener extends BaseNotificationListener {

    public final String destinationId;
    public final WeakReference<AbstractNSHandler> listenerRef;

    public DeleteDestinationListener(DeleteDestinationRequest request,
                                     WeakReference<AbstractNSHandler> listener) {
        super(request, NSEventEnum.DELETE_DESTINATION);
        destinationId = request.getDestinationId();
        listenerRef = listener;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {

        AbstractNSHandler listener = listenerRef.get();
        if (listener != null) {
            listener.clearExecutor();
        }

        NetworkResponse nr = volleyError.networkResponse;
        ErrorInfo errorInfo;
        try {
            // This runs even when nr is null: the tid check then fails and the status becomes -1,
            // so the error path is taken.
            errorInfo = this.parseErrorInfo(nr);
        } catch (NSParserException e) {
            errorInfo = new ErrorInfo();
            // Reached only after a failed body parse, which requires a non-null nr.
            errorInfo.setStatusCode(nr.statusCode);
        }

        // A 404 with a matching tid is reported as success. A 404 whose tid differs was turned
        // into -1 above and is reported as an error.
        if (404 == errorInfo.getStatusCode()) {
            DeleteDestinationSuccessEvent deleteSuccess = new DeleteDestinationSuccessEvent(destinationId);
            this.getCallback().onSuccess(deleteSuccess);
        } else {
            // handle errors due to an erroneous request.
            this.notifyError(errorInfo, volleyError);
        }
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
            int status = networkResponse.statusCode;
            if (204 == networkResponse.statusCode) {
                DeleteDestinationSuccessEvent deleteSuccess = new DeleteDestinationSuccessEvent(destinationId);
                this.getCallback().onSuccess(deleteSuccess);

            } else {
                this.getCallback().onError(new NSErrorEvent(NSEventEnum.DELETE_DESTINATION));
            }

        } else {
            this.getCallback().onError(new NSErrorEvent(this.getEventType(), this.getErrorType()));
        }

        // Outcomes reach the callback inside this method, so null is always returned.
        return null;
    }

}
