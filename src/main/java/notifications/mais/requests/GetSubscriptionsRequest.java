package notifications.mais.requests;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.banking.bankinglibrary.model.datacontainer.subscription.BMASubscriptions;
import com.banking.bankinglibrary.model.datacontainer.subscription.Subscriptions;
import com.banking.bankinglibrary.notifications.helper.NotificationResponseErrorEnum;
import com.banking.bankinglibrary.notifications.mais.MAISEventEnum;
import com.banking.bankinglibrary.notifications.mais.MAISProcessor;
import com.banking.bankinglibrary.notifications.mais.exception.MAISParserException;

import java.lang.ref.WeakReference;

import mais.sender.MaisSender;
import notifications.mais.results.MAISErrorEvent;
import notifications.mais.results.MAISParseErrorResult;
import notifications.mais.results.SubscriptionsResponse;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * GetSubscriptionsRequest is a Volley request that retrieve the list of subscriptions from
 * MAIS service.
 */

public class GetSubscriptionsRequest extends MAISBaseRequest {

    public final WeakReference<MAISProcessor> processorRef;
    /**
     * Taken from sender.isRetry(). When true, the body is parsed in the BMASubscriptions format.
     */
    public final boolean bmaFlag;

    /**
     * Creates an instance of GetSubscriptionsRequest
     * @param sender The MaisSender instance to initilize the
     *               request.
     * @param processorRef The Processor associated with this request.
     */
    public GetSubscriptionsRequest(MaisSender sender, WeakReference<MAISProcessor> processorRef) {
        super(sender, MAISEventEnum.GET_SUBSCRIPTIONS);
        this.processorRef = processorRef;
        this.bmaFlag = sender.isRetry();
    }

    /**
     * Parses set of subscriptions from xml response.
     *
     * @param eventType the request type reported when parsing fails.
     * @param xmlSubscriptions set of subscriptions in xml format.
     * @param bmaFlag
     *            whether the response is in the BMA subscriptions format.
     * @return set of subscriptions.
     * @throws MAISParserException
     *            if an exception occurs during parsing process.
     */
    public static Subscriptions parseSubscriptions(MAISEventEnum eventType, String xmlSubscriptions,
                                             boolean bmaFlag) throws MAISParserException {
        Subscriptions subscriptions = null;
        try {
            Serializer serializer = new Persister();
            if (!bmaFlag) {
                subscriptions = serializer.read(Subscriptions.class,
                        xmlSubscriptions);
            } else {
                // Only the subscription list is carried over, into a new Subscriptions. Nothing
                // else from the BMA response is copied.
                BMASubscriptions bmaSubscriptions = serializer.read(
                        BMASubscriptions.class, xmlSubscriptions);
                subscriptions= new Subscriptions();
                subscriptions.setBMASubscriptions(bmaSubscriptions
                        .getSubscriptions());
            }
        } catch (Exception e1) {
            // A failure in either format is wrapped and tagged with eventType. The partly built
            // result is discarded.
            throw new MAISParserException(eventType, e1);
        }
        return subscriptions;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The task is removed before the base class reports the error. A collected processor is
        // skipped.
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
        // 204 yields an empty Subscriptions rather than null, unlike GetSubscriptionRequest, which
        // passes null.
        if (validateResponse(response)) {
            if (response.statusCode == 204) {
                getListener().onSuccess(new SubscriptionsResponse(new Subscriptions()));
            } else if (null != response.data) {
                try {
                    Subscriptions subscriptions = parseSubscriptions(
                            getEventType(), new String(response.data), bmaFlag);
                    getListener().onSuccess(new SubscriptionsResponse(subscriptions));
                } catch (MAISParserException e) {
                    getListener().onError(new MAISParseErrorResult(getEventType(), NotificationResponseErrorEnum.PARSE_ERROR, e));
                }

            } else {
                // A 200 without a body has no error info or enum, only a NullPointerException as
                // its cause.
                getListener().onError(new MAISErrorEvent(getEventType(), null, null, new NullPointerException()));
            }
        } else {
            // Forwards the TID_MISMATCH or INVALID_HTTP_STATUS reason set during validation.
            getListener().onError(new MAISErrorEvent(getEventType(), getResponseError()));
        }

        return null;
    }
}
