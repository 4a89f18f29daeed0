/*
 * Sends an update-subscription call through the given sender and turns the XML reply into listener
 * events. On a valid, non-empty body, parseNetworkResponse reads a Subscription and reports it
 * wrapped in an OtpPresenter. Otherwise it reports a parse failure, an empty-body error or the
 * base class's response error, and it always returns null. deliverResponse and onErrorResponse
 * both ask a still-reachable processor to remove its task before passing on to the base class.
 */
package requests;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.banking.bankinglibrary.model.datacontainer.subscription.Subscription;
import com.banking.bankinglibrary.notifications.helper.NotificationResponseErrorEnum;
import com.banking.bankinglibrary.notifications.mais.MAISEventEnum;
import com.banking.bankinglibrary.notifications.mais.MAISProcessor;
import com.banking.bankinglibrary.notifications.mais.exception.MAISParserException;

import java.lang.ref.WeakReference;

import mais.sender.MaisSender;
import notifications.mais.requests.MAISBaseRequest;
import notifications.mais.results.MAISErrorEvent;
import notifications.mais.results.MAISParseErrorResult;
import notifications.mais.results.OtpPresenter;
import org.simpleframework.xml.core.Persister;

/**
 * Volley request that changes an alert subscription; the service answers with the stored subscription.
 */
public class UpdateSubscriptionRequest extends MAISBaseRequest {

    /**
     * Weak, so a collected processor is simply skipped; each callback calls removeTask only when
     * get() returns non-null.
     */
    public final WeakReference<MAISProcessor> processorRef;

    public UpdateSubscriptionRequest(MaisSender sender, WeakReference<MAISProcessor> processorRef) {
        super(sender, MAISEventEnum.UPDATE_SUBSCRIPTION);
        this.processorRef = processorRef;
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
            if (null != response.data && response.data.length > 0) {
                try {
                    // Decodes the body with the platform default charset and maps it with
                    // Persister; any failure, including malformed XML, falls into the catch and is
                    // reported as PARSE_ERROR.
                    Subscription subscription = new Persister().read(Subscription.class, new String(response.data));
                    getListener().onSuccess(new OtpPresenter(subscription));
                } catch (Exception e) {
                    getListener().onError(new MAISParseErrorResult(getEventType(), NotificationResponseErrorEnum.PARSE_ERROR,
                            new MAISParserException(getEventType(), e)));
                }
            } else {
                // A valid status with a null or zero-length body is reported as an error event
                // whose cause is a NullPointerException.
                getListener().onError(new MAISErrorEvent(getEventType(), null, null, new NullPointerException()));
            }
        } else {
            getListener().onError(new MAISErrorEvent(getEventType(), getResponseError()));
        }
        return null;
    }
}
