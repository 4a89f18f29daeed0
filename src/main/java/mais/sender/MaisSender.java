/*
 * Carries one MAIS request: event type, headers, response listener, retry flag and the ApiCall to
 * run. Subclasses pass the first four to the constructor and then call setApiCall with the URL,
 * HTTP method and priority. The getters expose these values to the code that sends the request.
 */
package mais.sender;

import com.banking.bankinglibrary.notifications.mais.MAISEventEnum;
import network.ApiCall;
import notifications.mais.requests.MAISResponseListener;

import java.util.Map;

public abstract class MaisSender {

    // Common fields for MAIS requests
    public final MAISEventEnum mType;
    public final MAISResponseListener mListener;
    /**
     * The only non-final field; it stays null until setApiCall runs.
     */
    public ApiCall mApiCall;
    public final Map<String, String> mHeaders;
    public final boolean mRetry;

    public MaisSender(MAISEventEnum type, Map<String, String> headers, MAISResponseListener listener, boolean retry) {
        mType = type;
        mHeaders = headers;
        mListener = listener;
        mRetry = retry;
    }

    public ApiCall getApiCall() {
        return mApiCall;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public MAISResponseListener getListener() {
        return mListener;
    }

    public MAISEventEnum getType() {
        return mType;
    }

    public boolean isRetry() {
        return mRetry;
    }

    public void setApiCall(ApiCall apiCall) {
        mApiCall = apiCall;
    }

    /**
     * Reads url and method from mApiCall, so setApiCall must have been called with a non-null
     * ApiCall first.
     */
    @Override
    public String toString() {
        return "MAISSender{" +
            "mType=" + mType +
            ", mListener=" + mListener +
            ", mApiCall=" + "[ url=" + mApiCall.getUrl() + " method = " + mApiCall.getMethod() + "] " +
            ", mHeaders=" + mHeaders +
            '}';
    }
}
