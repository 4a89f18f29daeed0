package notifications.mais.requests;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.banking.bankinglibrary.model.datacontainer.subscription.EventTypeEnum;
import com.banking.bankinglibrary.notifications.helper.NotificationResponseErrorEnum;
import com.banking.bankinglibrary.notifications.mais.MAISEventEnum;
import com.banking.bankinglibrary.notifications.mais.MAISProcessor;
import com.banking.bankinglibrary.notifications.mais.MessageEventType;
import com.banking.bankinglibrary.notifications.mais.MessageEventTypes;
import com.banking.bankinglibrary.notifications.mais.exception.MAISParserException;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

import mais.sender.MaisSender;
import notifications.mais.results.EventTypesResponse;
import notifications.mais.results.MAISErrorEvent;
import notifications.mais.results.MAISParseErrorResult;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * GetEventTypes is a Volley request that retrieve the set of valid event types from MAIS service
 */

public class GetEventTypesRequest extends MAISBaseRequest {

    /**
     * Weak, so this request does not keep the processor alive. It may be cleared by the time a
     * callback runs.
     */
    public final WeakReference<MAISProcessor> processorRef;

    /**
     * Creates an instance of GetEventTypesRequest
     * @param sender The MaisSender instance to initilize the
     *               request.
     * @param processorRef The Processor associated with this request.
     */
    public GetEventTypesRequest(MaisSender sender,WeakReference<MAISProcessor> processorRef) {
        super(sender, MAISEventEnum.GET_EVENT_TYPES);
        this.processorRef = processorRef;
    }

    /**
     * Removes the SCHTRNSFR and CASEmail_old event types.
     *
     * @param eventTypes the set of valid event types from MAIS service.
     * @return Filtered event types.
     */
    public static MessageEventTypes filterEventTypes(MessageEventTypes eventTypes) {

        // Filters in place: the list inside eventTypes is modified and the same object is
        // returned. A null object or null list passes through unchanged.
        if (eventTypes != null) {
            List<MessageEventType> messageEventTypes = eventTypes.getEventTypes();
            if (messageEventTypes != null) {
                // Iterator.remove is required here. Removing through the list while iterating
                // would throw ConcurrentModificationException.
                Iterator<MessageEventType> iterator = messageEventTypes.iterator();
                while (iterator.hasNext()) {
                    MessageEventType next = iterator.next();

                    // IDs must match the enum constant names exactly. Calling equals on the
                    // constant keeps a null ID from throwing.
                    if (EventTypeEnum.SCHTRNSFR.name().equals(next.getId()) ||
                            EventTypeEnum.CASEmail_old.name().equals(next.getId())) {
                        iterator.remove();
                    }
                }
            }
        }
        return eventTypes;
    }

    /**
     * Parse set of event types from xml response.
     *
     * @param type the request type reported when parsing fails.
     * @param xmlEventTypes set of event types in xml format.
     * @return set of event types.
     * @throws MAISParserException
     *            if an exception occurs during parsing process.
     */
    public static MessageEventTypes parseEventTypes(MAISEventEnum type,
                                              String xmlEventTypes) throws MAISParserException {
        MessageEventTypes meventTypes;
        try {
            Serializer serializer = new Persister();
            // Filtering runs inside the try, so a failure there is also wrapped in
            // MAISParserException tagged with type.
            meventTypes = filterEventTypes(serializer.read(MessageEventTypes.class, xmlEventTypes));
        } catch (Exception e1) {
            e1.getMessage();
            throw new MAISParserException(type, e1);
        }
        return meventTypes;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The task is removed before the base class notifies the listener. If the processor was
        // collected, only the notification happens.
        MAISProcessor mProcessor = processorRef.get();
        if (null != mProcessor)
            mProcessor.removeTask();
        super.onErrorResponse(error);
    }

    @Override
    public void deliverResponse(String response) {
        // If the processor was collected, its task is not removed. The base method does nothing
        // further.
        MAISProcessor mProcessor = processorRef.get();
        if (null != mProcessor)
            mProcessor.removeTask();
        super.deliverResponse(response);
    }


    /**
     * The listener is notified from here and null is always returned. A failed validation reports
     * the error recorded by validateResponse.
     */
    @Override
    public String parseNetworkResponse(NetworkResponse response) {
        if (validateResponse(response)) {
            if (null != response.data) {
                try {
                    MessageEventTypes result = parseEventTypes(getEventType(), new String(response.data));
                    getListener().onSuccess(new EventTypesResponse(result));
                } catch (MAISParserException e) {
                    getListener().onError(new MAISParseErrorResult(getEventType(), NotificationResponseErrorEnum.PARSE_ERROR, e));
                }
            }
        } else {
            getListener().onError(new MAISErrorEvent(getEventType(), getResponseError()));
        }

        return null;
    }
}
