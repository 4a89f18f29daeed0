/*
 * Sends one MAIS request described by a MaisSender and routes the reply to a callback object made
 * for its event type. executeTask() switches on the sender's event type, serializes the
 * Subscription to XML for subscribe and update, and calls executeRequest with a tag, the sender's
 * ApiCall and headers, an optional body and a callback built from the sender and the weakly held
 * processor. executeRequest answers through HTTPSimTask from a local parser when
 * Utils.overrideFlag is set. Otherwise it sends a NetworkRequest over a pinned client with the XML
 * content type, a 30-second timeout and caching off.
 */
package com.banking.bankinglibrary.notifications.mais;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.subscription.Subscription;
import com.banking.bankinglibrary.notifications.helper.NotificationResponseErrorEnum;
import com.banking.bankinglibrary.notifications.helper.PinnedClientProvider;
import com.banking.bankinglibrary.notifications.helper.XmlStringWriter;
import com.banking.bankinglibrary.notifications.mais.exception.MAISParserException;
import com.banking.bankinglibrary.utils.Utils;
import com.di.httpsim.Parser;
import com.di.httpsim.Response;

import network.ApiCall;
import network.NetworkRequest;
import network.Callback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import notifications.mais.results.MAISParseErrorResult;

import org.simpleframework.xml.core.Persister;

import notifications.mais.requests.GetEventTypesRequest;
import notifications.mais.requests.GetMessagesRequest;
import notifications.mais.requests.GetSubscriptionRequest;
import notifications.mais.requests.GetSubscriptionsRequest;
import requests.SubscribeRequest;
import requests.UnsubscribeRequest;
import requests.UpdateSubscriptionRequest;

import mais.sender.GetEventTypesSender;
import mais.sender.GetMessagesSender;
import mais.sender.GetSubscriptionsSender;
import mais.sender.MaisSender;
import mais.sender.PlaceholderSender;
import mais.sender.SubscribeSender;
import mais.sender.UnsubscribeSender;
import mais.sender.UpdateSubscriptionSender;

import com.android.volley.Header;
import com.android.volley.NetworkResponse;

/**
 * Sends MAIS HTTP requests to the server.
 */
public class MAISRequestHandler {

    /**
     * Tags passed to NetworkRequest.setTag, one per event type.
     */
    private static final String TAG_SUBSCRIBE = "MAIS_SUBSCRIBE";
    private static final String TAG_GET_SUBSCRIPTION = "MAIS_GET_SUBSCRIPTION";
    private static final String TAG_GET_SUBSCRIPTIONS = "MAIS_GET_SUBSCRIPTIONS";
    private static final String TAG_UNSUBSCRIBE = "MAIS_UNSUBSCRIBE";
    private static final String TAG_UPDATE_SUBSCRIPTION = "MAIS_UPDATE_SUBSCRIPTION";
    private static final String TAG_GET_EVENT_TYPES = "MAIS_GET_EVENT_TYPES";
    private static final String TAG_GET_MESSAGES = "MAIS_GET_MESSAGES";

    private static final String TAG = "MAISRequestHandler";

    // network connection properties
    private static final String CONTENT_TYPE = "application/xml; charset=UTF-8";
    private static final int DEFAULT_NETWORK_TIMEOUT = 30000; // 30 seconds
    private static final int DEFAULT_RETRY_COUNT = 0;

    // Request endpoint details
    private final MaisSender mSender;
    /**
     * Weak, so a pending request does not keep the processor alive; each request callback receives
     * this reference.
     */
    private final WeakReference<MAISProcessor> mParent;

    // Task for simulation mode
    private HTTPSimTask mHttpSimTask;

    public MAISRequestHandler(final MaisSender sender,
                              final MAISProcessor processor) {
        mSender = sender;
        mParent = new WeakReference<>(processor);
        mHttpSimTask = null;
    }

    /**
     * Cancels only the simulation task. Requests sent through NetworkRequest are not tracked
     * here.
     */
    public void stop() {
        if (null != mHttpSimTask) {
            mHttpSimTask.cancel(true);
            mHttpSimTask = null;
        }
    }

    /**
     * Executes background task to send HTTP Request.
     */
    public void executeTask() {
        // Each case casts mSender to the sender class that matches its event type, so a sender
        // whose getType() disagrees with its class throws ClassCastException; event types without
        // a case send nothing and produce no callback.
        MAISEventEnum eventType = mSender.getType();
        switch (eventType) {
            case SUBSCRIBE:
                sendSubscribeToServer((SubscribeSender)mSender);
                break;

            case GET_SUBSCRIPTIONS:
                sendGetSubscriptionsToServer((GetSubscriptionsSender)mSender);
                break;

            case GET_SUBSCRIPTION:
                sendGetSubscriptionToServer((PlaceholderSender)mSender);
                break;

            case UNSUBSCRIBE:
                sendUnsubscribeToServer((UnsubscribeSender)mSender);
                break;

            case UPDATE_SUBSCRIPTION:
                sendUpdateSubscriptionToServer((UpdateSubscriptionSender)mSender);
                break;

            case GET_EVENT_TYPES:
                sendGetEventTypesToServer((GetEventTypesSender)mSender);
                break;

            case GET_MESSAGES:
                sendGetMessagesToServer((GetMessagesSender)mSender);
                break;

            default:
                break;
        }
    }

    /**
     * Writes the subscription as XML with the Simple XML Persister into an XmlStringWriter and
     * returns the collected text; any serialization failure propagates as Exception.
     */
    private String serializeSubscription(final Subscription subscription)
            throws Exception {
        XmlStringWriter writer = new XmlStringWriter();
        Persister serializer = new Persister();
        serializer.write(subscription, writer);
        return writer.getXml();
    }

    /**
     * Executes any request with the given request body.
     * This sends the request to the service end point.
     * @param requestBody Marshalled string of the Request object (optional)
     */
    private void executeRequest(final String apiTag, final ApiCall apiCall,
                                final Map<String, String> headers,
                                final String requestBody,
                                final Callback<String> listener) {

        // The simulated task is kept so that stop() can cancel it, and it runs on the shared
        // AsyncTask thread pool instead of the default serial executor.
        if (Utils.overrideFlag) {
            // If override is set then run in simulation mode
            mHttpSimTask = new HTTPSimTask(apiCall, headers, requestBody, listener);
            mHttpSimTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            Context context = Utils.getAppContext();

            // Without an application context no request can be built, so the callback gets
            // onFailure(null) right away on the calling thread.
            if (null != context) {
                NetworkRequest request = new NetworkRequest(context, apiCall, PinnedClientProvider.getPinnedClient(context));
                request.setTag(apiTag);
                request.setHeaders(headers);
                request.setContentType(CONTENT_TYPE);
                request.setRetryCount(DEFAULT_RETRY_COUNT);
                request.setTimeout(DEFAULT_NETWORK_TIMEOUT);
                request.setShouldCache(false);

                // Only subscribe and update supply a body; the other senders pass an empty string,
                // which this check treats as no body.
                if (!TextUtils.isEmpty(requestBody)) {
                    request.setBody(requestBody);
                }

                request.send(listener);
            } else {
                listener.onFailure(null);
            }
        }
    }

    /**
     * A serialization failure goes straight to the sender's listener as a PARSE_ERROR event, and
     * no request is sent.
     */
    private void sendSubscribeToServer(final SubscribeSender sender) {
        String body;
        try {
            body = serializeSubscription(sender.getSubscription());
        } catch (Exception e) { // parse error
            sender.getListener().onError(
                    new MAISParseErrorResult(
                            MAISEventEnum.SUBSCRIBE,
                            NotificationResponseErrorEnum.PARSE_ERROR,
                            new MAISParserException(MAISEventEnum.SUBSCRIBE, e)));
            return;
        }

        // SubscribeRequest receives the sender and the weak processor reference and handles the
        // response or failure.
        this.executeRequest(TAG_SUBSCRIBE,
                sender.getApiCall(),
                sender.getHeaders(),
                body,
                new SubscribeRequest(
                        sender,
                        mParent));
    }

    /**
     * Same flow as subscribe, but tagged and reported as UPDATE_SUBSCRIPTION.
     */
    private void sendUpdateSubscriptionToServer(final UpdateSubscriptionSender sender) {
        String body;
        try {
            body = serializeSubscription(sender.getSubscription());
        } catch (Exception e) { // parse error
            sender.getListener().onError(
                    new MAISParseErrorResult(
                            MAISEventEnum.UPDATE_SUBSCRIPTION,
                            NotificationResponseErrorEnum.PARSE_ERROR,
                            new MAISParserException(MAISEventEnum.UPDATE_SUBSCRIPTION, e)));
            return;
        }

        executeRequest(TAG_UPDATE_SUBSCRIPTION,
                sender.getApiCall(),
                sender.getHeaders(),
                body,
                new UpdateSubscriptionRequest(
                        sender,
                        mParent));
    }

    /**
     * Unsubscribe and the read requests carry no body; everything the request needs is in the
     * sender's ApiCall and headers.
     */
    private void sendUnsubscribeToServer(final UnsubscribeSender sender) {
        executeRequest(TAG_UNSUBSCRIBE,
                sender.getApiCall(),
                sender.getHeaders(),
                "",
                new UnsubscribeRequest(
                        sender,
                        mParent));
    }

    private void sendGetEventTypesToServer(final GetEventTypesSender sender) {
        executeRequest(TAG_GET_EVENT_TYPES,
                sender.getApiCall(),
                sender.getHeaders(),
                "",
                new GetEventTypesRequest(
                        sender,
                        mParent));
    }

    private void sendGetMessagesToServer(final GetMessagesSender sender) {
        executeRequest(TAG_GET_MESSAGES,
                sender.getApiCall(),
                sender.getHeaders(),
                "",
                new GetMessagesRequest(
                        sender,
                        mParent));
    }

    /**
     * The single-subscription read is built from a PlaceholderSender, and its reply goes through
     * GetSubscriptionRequest.
     */
    private void sendGetSubscriptionToServer(final PlaceholderSender sender) {

        executeRequest(TAG_GET_SUBSCRIPTION,
                sender.getApiCall(),
                sender.getHeaders(),
                "",
                new GetSubscriptionRequest(
                        sender,
                        mParent));
    }

    private void sendGetSubscriptionsToServer(final GetSubscriptionsSender sender) {

        executeRequest(TAG_GET_SUBSCRIPTIONS,
                sender.getApiCall(),
                sender.getHeaders(),
                "",
                new GetSubscriptionsRequest(
                        sender,
                        mParent));
    }

    /**
     * Answers a request from the httpsim Parser instead of the network, delivering the result
     * through the same Callback.
     */
    public static class HTTPSimTask extends AsyncTask<Void, Void, Void> {
        private final ApiCall mCall;
        private final Map<String, String> mHeaders;
        private final String mBody;
        private final Callback<String> mListener;

        public HTTPSimTask(final ApiCall call,
                           final Map<String, String> headers,
                           final String body,
                           final Callback<String> listener) {
            mCall = call;
            mHeaders = headers;
            mBody = body;
            mListener = listener;
        }

        /**
         * Runs on a pool thread and calls the listener from that thread, not from the main thread.
         */
        @Override
        public Void doInBackground(Void... params) {
            try {

                Parser parser = Parser.getInstance();
                // Strips the base URL to form the request line for the parser; with method GET and
                // a URL of the base URL followed by fi/7/messages, the line is "GET /fi/7/messages
                // HTTP/1.1".
                String path = mCall.getUrl().replace(Utils.getResourceString(R.string.base_url), "");
                String request = mCall.getMethod() + " /" + path + " HTTP/1.1";

                Response response = parser.getResponse(request, mHeaders, mBody);

                byte[] data = null;
                // An empty or missing response body becomes null data rather than an empty byte
                // array.
                if (!TextUtils.isEmpty(response.getBody())) {
                    data = response.getBody().getBytes();
                }

                // Copies the parser's header map into a list of Volley Header objects, so that the
                // result has the same form as a real network response.
                List<Header> headers = new ArrayList<>(response.getHeaders().size());
                for (Map.Entry<String, String> entry : response.getHeaders().entrySet()) {
                    headers.add(new Header(entry.getKey(), entry.getValue()));
                }

                // The status code comes from the parser, notModified is false and the network time
                // is the current clock.
                NetworkResponse result = new NetworkResponse(response.getStatusCode(), data, false, System.currentTimeMillis(), headers);
                mListener.onResponse(result);

            } catch (Exception e) {

                // Any parser or conversion failure is reported as onFailure(null), the same signal
                // that is used when no application context is available.
                mListener.onFailure(null);
            }

            return null;
        }
    }
}
