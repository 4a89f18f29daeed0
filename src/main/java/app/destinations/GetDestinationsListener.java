/*
 * Handles the response to a request that lists destinations, parsing the XML body into a
 * DestinationList for the request's callback. Both callbacks first clear the weakly held handler's
 * executor. A 200 with a matching tid is parsed and reported as success, and a body that fails to
 * parse becomes a PARSE_ERROR event. An error response whose parsed status is 404 is reported as
 * success with an empty list. Other statuses and tid mismatches become error events.
 */
package app.destinations;

import app.destinations.events.GetDestinationsSuccessEvent;
import app.destinations.requests.DestinationRequest;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.banking.bankinglibrary.notifications.helper.ErrorInfo;
import com.banking.bankinglibrary.notifications.helper.NotificationResponseErrorEnum;
import com.banking.bankinglibrary.notifications.ns.AbstractNSHandler;
import com.banking.bankinglibrary.notifications.ns.DestinationList;
import com.banking.bankinglibrary.notifications.ns.NSEventEnum;
import com.banking.bankinglibrary.notifications.ns.event.NSErrorEvent;
import com.banking.bankinglibrary.notifications.ns.event.NSParseErrorEvent;
import com.banking.bankinglibrary.notifications.ns.exception.NSParserException;

import java.lang.ref.WeakReference;

import org.simpleframework.xml.core.Persister;

public class GetDestinationsListener extends BaseNotificationListener {

    public final WeakReference<AbstractNSHandler> listenerRef;

    public GetDestinationsListener(DestinationRequest request,
                                   WeakReference<AbstractNSHandler> listener) {
        super(request, NSEventEnum.GET_DESTINATIONS);
        listenerRef = listener;
    }

    /**
     * Builds its own Persister on each call instead of using the shared serializer, and wraps any
     * read failure in NSParserException tagged with the given event type.
     */
    public static DestinationList parseDestinations(NSEventEnum eventType, String responseData) throws NSParserException {
        try {
            Persister serializer = new Persister();
            return serializer.read(DestinationList.class, responseData);

        } catch (Exception exception) {
            throw new NSParserException(eventType, exception);
        }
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
            // With a null nr the tid check fails, giving status -1 and the error path.
            errorInfo = this.parseErrorInfo(nr);
        } catch (NSParserException e) {
            errorInfo = new ErrorInfo();
            // Reached only after a body failed to parse, so nr is non-null here.
            errorInfo.setStatusCode(nr.statusCode);
        }

        // For example, a 404 with a matching tid yields an empty list, while a mismatched tid has
        // already become -1 and goes to notifyError.
        if (404 == errorInfo.getStatusCode()) {
            // Send back to the caller denoting that we didn't find any destinations
            DestinationList list = new DestinationList();
            GetDestinationsSuccessEvent destinationsSuccess = new GetDestinationsSuccessEvent(list);
            this.getCallback().onSuccess(destinationsSuccess);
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
            if (200 == status) {
                // handle a successful request.
                try {
                    DestinationList destinationList = parseDestinations(this.getEventType(), new String(networkResponse.data));
                    GetDestinationsSuccessEvent destinationsSuccess = new GetDestinationsSuccessEvent(destinationList);
                    this.getCallback().onSuccess(destinationsSuccess);
                } catch (NSParserException e) {
                    // A 200 whose body cannot be parsed is reported as a parse error, not as an
                    // empty success.
                    this.getCallback().onError(new NSParseErrorEvent(this.getEventType(), NotificationResponseErrorEnum.PARSE_ERROR, e));
                }

            } else {
                this.getCallback().onError(new NSErrorEvent(NSEventEnum.GET_DESTINATIONS));
            }

        } else {
            // Unlike the other destination listeners, this error event carries only the event type
            // and not errorType.
            this.getCallback().onError(new NSErrorEvent(this.getEventType()));
        }

        // Always null; results travel through the callback.
        return null;
    }

}
