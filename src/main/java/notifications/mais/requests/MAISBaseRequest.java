/*
 * Shared base for MAIS requests: it records the TID from the outgoing headers, checks each
 * response against it, and turns failures into MAISErrorEvent callbacks. validateResponse is the
 * central check; it both returns whether a response is usable and stores the reason in
 * responseError. parseErrorInfo reads that stored reason right after calling validateResponse, so
 * the two must run in that order. onErrorResponse builds an ErrorInfo from any network response,
 * falling back to the status code and raw body when parsing fails, then notifies the listener.
 */
package notifications.mais.requests;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.notifications.helper.ErrorInfo;
import com.banking.bankinglibrary.notifications.helper.NotificationResponseErrorEnum;
import com.banking.bankinglibrary.notifications.mais.MAISEventEnum;
import com.banking.bankinglibrary.notifications.mais.exception.MAISParserException;
import com.banking.bankinglibrary.utils.Utils;

import java.util.Map;

import mais.sender.MaisSender;
import network.Callback;
import notifications.mais.results.MAISErrorEvent;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Base class for Volley requests to MAIS service. It provides common
 * functionality to parse server responses and TID validation.
 */
public abstract class MAISBaseRequest implements Callback<String> {
    /**
     * TID key identifier.
     * Constant holding the header key under which the TID is looked up.
     */
    public static final String tidKey = Utils.getResourceString(R.string.intuit_tid);

    /**
     * Captured once at construction; every later response must carry the same value under tidKey
     * to pass validation.
     */
    public final String tid;
    public final MAISResponseListener listener;
    public final MAISEventEnum eventType;
    /**
     * Mutable and overwritten by every validateResponse call, so it reflects only the most recent
     * check.
     */
    public NotificationResponseErrorEnum responseError;


    /**
     * Creates an instance of MAISBaseRequest.
     * @param sender MaisSender instance to initialize the values.
     * @param eventType MAISEventEnum type of the request.
     */
    public MAISBaseRequest(MaisSender sender, MAISEventEnum eventType) {
        // If the sender's headers are null or lack the key, tid is null, and only a response that
        // also lacks the key will then match.
        this.tid = extractTid(sender.getHeaders());
        this.listener = sender.getListener();
        this.eventType = eventType;
        this.responseError = null;
    }

    /**
     * Empty by default; subclasses override it and call it through super.
     */
    public void deliverResponse(String response) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Volley errors without a network response, such as connection failures, leave errorInfo
        // null in the event.
        NetworkResponse response = error.networkResponse;
        ErrorInfo errorInfo  = null;
        if(null != response){
            try{
                errorInfo = parseErrorInfo(response);
            } catch (MAISParserException e){
                // A body that fails to parse is kept as the status message, together with the
                // status code, instead of being lost.
                errorInfo = new ErrorInfo();
                errorInfo.setStatusCode(response.statusCode);
                errorInfo.setStatusMessage(new String(response.data));
            }
        }

        notifyError(errorInfo, error);
    }

    private void notifyError(ErrorInfo errorInfo, VolleyError error){
        // The error type comes from the VolleyError itself, independent of any response-level
        // reason in responseError.
        NotificationResponseErrorEnum err = NotificationResponseErrorEnum.fromVolleyError(error);
        Throwable cause = error.getCause();
        listener.onError(new MAISErrorEvent(eventType, errorInfo,  err, cause));
    }

    /**
     * Builds an ErrorInfo from a network response.
     *
     * @param response the network response to read.
     * @return the error information of the response.
     * @throws MAISParserException
     *            if an exception occurs during parsing process.
     */
    private ErrorInfo parseErrorInfo(NetworkResponse response)
            throws MAISParserException {
        ErrorInfo errorInfo = null;
        // This call resets responseError before the branches below read it.
        if(validateResponse(response))
        {
            // A parse failure here escapes as MAISParserException, which onErrorResponse catches
            // and replaces with status code and raw body.
            if(response.data != null)
            {
                try {
                    Persister serializer = new Persister();
                    String responseString = new String(response.data);
                    errorInfo = serializer.read(ErrorInfo.class, responseString);
                    errorInfo.setStatusCode(response.statusCode);
                } catch (Exception e1) {
                    e1.getMessage();
                    throw new MAISParserException(MAISEventEnum.XML_PARSER_ERROR,
                            e1);
                }
            }
            else
            {
                // A valid response with no body still yields an ErrorInfo carrying its status
                // code.
                errorInfo = new ErrorInfo();
                errorInfo.setStatusCode(response.statusCode);
            }
        }
        else if(response != null && NotificationResponseErrorEnum.TID_MISMATCH != this.responseError)
        {
            // Status mismatch with a matching TID: the body is parsed if possible, and on failure
            // only the status code is kept, without rethrowing.
            try{
                final Serializer serializer = new Persister();
                String responseString = new String(response.data);
                errorInfo  = serializer.read(ErrorInfo.class, responseString);
                errorInfo.setStatusCode(response.statusCode);
            }catch (Exception e){
                e.getMessage();
                errorInfo = new ErrorInfo();
                errorInfo.setStatusCode(response.statusCode);
            }
        }
        else
        {
            // A TID mismatch or null response yields status code -1, so callers cannot mistake it
            // for a real HTTP status.
            errorInfo = new ErrorInfo();
            errorInfo.setStatusCode(-1);
        }
        return errorInfo;
    }

    /**
     * @return MAISEventEnum corresponding to the MAIS request type.
     */
    public MAISEventEnum getEventType() {
        return eventType;
    }

    public NotificationResponseErrorEnum getResponseError() {
        return responseError;
    }

    public void setResponseError(NotificationResponseErrorEnum responseError) {
        this.responseError = responseError;
    }

    public MAISResponseListener getListener() {
        return listener;
    }

    /**
     * A null header map gives null instead of throwing.
     */
    public final String extractTid(Map<String, String> headers) {
        if (headers != null) {

            return headers.get(tidKey);
        }
        return null;
    }


    public boolean validateResponse(NetworkResponse response) {
        // Starts from the no-error value so a result from an earlier call cannot persist.
        this.responseError = NotificationResponseErrorEnum.NOT_RESPONSE_ERROR;

        // TextUtils.equals treats two nulls as equal; a null response is marked a mismatch before
        // any field of it is read.
        if (response == null || !TextUtils.equals(this.tid, extractTid(response.headers))) {
            this.responseError = NotificationResponseErrorEnum.TID_MISMATCH;
        }

        // True only when the TIDs matched, despite the name.
        boolean tidMismatch = this.responseError == NotificationResponseErrorEnum.NOT_RESPONSE_ERROR;
        // The && short-circuits, so statusCode is never read on a null response; only 200 and 204
        // count as valid.
        boolean validHTTPStatus = tidMismatch && ((response.statusCode == 200) || (response.statusCode == 204));


        // A TID mismatch is kept; only a matching response with another status is marked invalid.
        if (tidMismatch && !validHTTPStatus) {
            setResponseError(NotificationResponseErrorEnum.INVALID_HTTP_STATUS);
        }

        // Example: matching TID with status 404 sets INVALID_HTTP_STATUS and returns false;
        // matching TID with 204 leaves NOT_RESPONSE_ERROR and returns true.
        return tidMismatch && validHTTPStatus;
    }


}
