/*
 * Handles the outcome of one destination request sent through Volley. It checks that a response
 * echoes the request's tid header and turns failures into NSErrorEvent objects for the request's
 * callback. The constructor copies the tid, callback and event type from the request.
 * isResponseValid compares the tids and records the result in errorType, which parseErrorInfo
 * reads right after calling it. onErrorResponse parses an ErrorInfo from the error's response when
 * there is one and hands it, or null, to notifyError. Subclasses supply parseNetworkResponse and
 * reuse these steps.
 */
package app.destinations;

import android.text.TextUtils;

import app.destinations.requests.DestinationRequest;
import app.network.NetworkResponseListener;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.notifications.helper.ErrorInfo;
import com.banking.bankinglibrary.notifications.helper.NotificationResponseErrorEnum;
import com.banking.bankinglibrary.notifications.ns.NSEventEnum;
import com.banking.bankinglibrary.notifications.ns.event.NSErrorEvent;
import com.banking.bankinglibrary.notifications.ns.exception.NSParserException;
import com.banking.bankinglibrary.utils.Utils;

import java.util.Map;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * This abstract class provides basic support for handling
 * a successful and error responses.
 */
public abstract class BaseNotificationListener implements NetworkResponseListener<String> {

    /**
     * Shared by all instances; parseErrorInfo reads XML error bodies into ErrorInfo through it.
     */
    public static Serializer serializer = new Persister();
    /**
     * Resolved once when the class loads, and used to look up the same header in both request and
     * response header maps.
     */
    public static String tidHeaderName = Utils.getResourceString(R.string.intuit_tid);
    public final String tid;
    public final DestinationEventCallback callback;
    public final NSEventEnum eventType;
    public NotificationResponseErrorEnum errorType;


    public BaseNotificationListener(DestinationRequest request, NSEventEnum eventEnum) {
        // Null when the request has no header map or lacks the header; isResponseValid then
        // accepts only responses that also lack it.
        this.tid = extractTid(request.getHeaders());
        this.callback = request.getCallback();
        this.eventType = eventEnum;
        this.errorType = null;
    }

    private String extractTid(Map<String, String> responseHeaders) {
        return (responseHeaders != null) ? responseHeaders.get(tidHeaderName) : null;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {

        ErrorInfo errorInfo = null;
        NetworkResponse nr = volleyError.networkResponse;
        if (nr != null) {

            try {
                errorInfo = this.parseErrorInfo(nr);

            } catch (NSParserException e) {
                // caught exception can be ignored, given in that case
                // information is incomplete for the errorInfo object.
                errorInfo = new ErrorInfo();
                // Reached only when the body was non-null, because parseErrorInfo throws only
                // while parsing a body, so the raw body text becomes the message.
                errorInfo.setStatusCode(nr.statusCode);
                errorInfo.setStatusMessage(new String(nr.data));
            }
        }

        // errorInfo is still null here when the Volley error carried no network response.
        notifyError(errorInfo, volleyError);
    }

    public NotificationResponseErrorEnum getErrorType() {
        return errorType;
    }

    public DestinationEventCallback getCallback() {
        return callback;
    }

    public NSEventEnum getEventType() {
        return eventType;
    }

    public boolean isResponseValid(NetworkResponse networkResponse) {
        // Reset on every call, so errorType reflects only the latest check. TextUtils.equals
        // treats two nulls as equal: request tid "x" with response tid "x" is valid, "x" with no
        // header is TID_MISMATCH, and a null response is always TID_MISMATCH.
        errorType = NotificationResponseErrorEnum.NOT_RESPONSE_ERROR;
        if (networkResponse == null ||
                (!TextUtils.equals(this.tid, extractTid(networkResponse.headers)))) {
            errorType = NotificationResponseErrorEnum.TID_MISMATCH;
        }

        return (NotificationResponseErrorEnum.NOT_RESPONSE_ERROR == errorType) ? true : false;
    }

    public void onResponse(String responseTidFromHeader) {
        // can be implemented by sub class if required.
    }

    public ErrorInfo parseErrorInfo(NetworkResponse networkResponse) throws NSParserException {

        ErrorInfo errorInfo;
        // There are three outcomes: a parsed body, an ErrorInfo holding only the status code when
        // the body is null, or an ErrorInfo with status -1 when the check fails.
        if (isResponseValid(networkResponse)) {

            if (networkResponse.data != null) {

                try {
                    String errorBody = new String(networkResponse.data);
                    errorInfo = serializer.read(ErrorInfo.class, errorBody);
                    errorInfo.setStatusCode(networkResponse.statusCode);
                } catch (Exception e) {
                    Utils.logError("NSResponseListenerImpl",
                            "Failed to parse the error message info: ", e);
                    // Any failure during the XML read, not only a parse error, is wrapped with
                    // XML_PARSER_ERROR.
                    throw new NSParserException(NSEventEnum.XML_PARSER_ERROR, e);
                }
            } else {

                errorInfo = new ErrorInfo();
                errorInfo.setStatusCode(networkResponse.statusCode);
            }


        } else {
            errorInfo = new ErrorInfo();
            // isResponseValid returns false only after setting TID_MISMATCH, so this always yields
            // -1 here.
            errorInfo.setStatusCode((networkResponse != null
                    && (NotificationResponseErrorEnum.TID_MISMATCH != errorType)) ? networkResponse.statusCode : -1);
        }

        return errorInfo;
    }

    public void notifyError(ErrorInfo errorInfo, VolleyError volleyError) {

        NotificationResponseErrorEnum responseErrorEnum = NotificationResponseErrorEnum.fromVolleyError(volleyError);
        NSErrorEvent nsErrorEvent = new NSErrorEvent(eventType, errorInfo, responseErrorEnum, volleyError.getCause());
        // The callback must be non-null; errorInfo may be null, and the cause comes from the
        // Volley error.
        callback.onError(nsErrorEvent);
    }

}
