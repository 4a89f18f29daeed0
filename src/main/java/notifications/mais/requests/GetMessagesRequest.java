package notifications.mais.requests;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.banking.bankinglibrary.model.datacontainer.message.Messages;
import com.banking.bankinglibrary.notifications.helper.NotificationResponseErrorEnum;
import com.banking.bankinglibrary.notifications.mais.MAISEventEnum;
import com.banking.bankinglibrary.notifications.mais.MAISProcessor;
import com.banking.bankinglibrary.notifications.mais.exception.MAISParserException;

import java.lang.ref.WeakReference;

import mais.sender.MaisSender;
import notifications.mais.results.MAISErrorEvent;
import notifications.mais.results.MAISParseErrorResult;
import notifications.mais.results.MessagesResult;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * GetMessagesRequest is a Volley request that retrieve the set of messages from MAIS service
 */

public class GetMessagesRequest extends MAISBaseRequest {

    /**
     * Weak so the request does not outlive or pin the processor. A cleared reference skips
     * removeTask.
     */
    public final WeakReference<MAISProcessor> processorRef;

    /**
     * Creates an instance of GetMessagesRequest
     * @param sender The MaisSender instance to initilize the
     *               request.
     * @param processorRef The Processor associated with this request.
     */
    public GetMessagesRequest(MaisSender sender, WeakReference<MAISProcessor> processorRef) {
        super(sender, MAISEventEnum.GET_MESSAGES);
        this.processorRef = processorRef;
    }

    /**
     * Parses set of messages from xml response.
     *
     * @param messageType the type of requests for a set of messages.
     * @param xmlMessages set of messages in xml format.
     * @return set of messages.
     * @throws MAISParserException
     *            if an exception occurs during parsing process.
     */
    public static Messages parseMessages(MAISEventEnum messageType, String xmlMessages) throws MAISParserException {
        Messages resultMessages;
        // Every parser failure is rethrown as MAISParserException tagged with messageType.
        try {
            Serializer serializer = new Persister();
            resultMessages = serializer.read(Messages.class, xmlMessages);
        } catch (Exception e1) {
            e1.getMessage();
            throw new MAISParserException(messageType, e1);
        }
        return resultMessages;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Removes the processor's task first, so the task is gone before the base class reports
        // the error to the listener.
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

    /**
     * 200 parses the body. 204 reports an empty Messages, not null. The status is examined only
     * once response.data is non-null.
     */
    @Override
    public String parseNetworkResponse(NetworkResponse response) {
        if (validateResponse(response)) {
            if (null != response.data) {
                if (response.statusCode == 200 ) {
                    try {
                        Messages result = parseMessages(getEventType(), new String(response.data));
                        getListener().onSuccess(new MessagesResult(result));
                    } catch (MAISParserException e) {
                        getListener().onError(new MAISParseErrorResult(getEventType(), NotificationResponseErrorEnum.PARSE_ERROR, e));
                    }
                } else if (response.statusCode == 204) {
                    getListener().onSuccess(new MessagesResult(new Messages()));
                } else {
                    getListener().onError(new MAISErrorEvent(getEventType()));
                }
            }
        } else {
            // Carries TID_MISMATCH or INVALID_HTTP_STATUS as set by validateResponse.
            getListener().onError(new MAISErrorEvent(getEventType(), getResponseError()));
        }

        return null;
    }
}
