/*
 * Runs backend calls in the background for requests that other components stage in SessionState:
 * onStart takes the staged request info by id, builds a request creator for its type and runs a
 * RequestTask on a new thread. Each task sends the request either to the httpsim Parser or through
 * a shared certificate-pinned Volley queue, checks the transaction id header echoed back, and
 * turns the outcome into an integer result code. Results come back as Messages to responseHandler,
 * which calls the listener registered under the request id, removes that listener, and stops the
 * service once no requests remain active.
 */
package com.banking.bankinglibrary.services;

import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.utils.AccessTokenHandler;
import com.banking.bankinglibrary.utils.AppConstants;
import com.banking.bankinglibrary.utils.NetworkLogger;
import com.banking.bankinglibrary.utils.Utils;
import com.di.httpsim.Parser;
import com.di.mobilesdk.network.HttpMethod;

import app.analytics.AnalyticsTracker;

import network.NetworkRequest;
import network.RequestOptions;
import network.ResponseListener;

import parsers.JsonResponseParser;

import pinning.PinnedHttpStack;

import requests.RequestCreatorFactory;

import app.network.NetworkResponse;

import app.session.SessionState;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Map;

import com.android.volley.RequestQueue;

import com.android.volley.toolbox.Volley;

public class NetworkService extends Service {
    /**
     * Number of requests started and not yet answered.
     */
    public int activeRequests;

    /**
     * Static, so one pinned queue is shared by every instance in the process; onCreate builds it
     * only while it is still null.
     */
    public static RequestQueue pinnedClient;

    // Handler that receives messages from the thread
    public Handler responseHandler = new Handler() {
        // Runs once for each result posted by notifyListener. The counter drops before the
        // listener lookup, and the stopSelf check runs even when no listener is found.
        @Override
        public void handleMessage(Message responseMessage) {
            // The increment in onStart and this decrement both run on the main thread, since the
            // no-argument Handler binds to the Looper of the thread that creates the service.
            --activeRequests;
            SessionState sessionState = SessionState.getInstance();
            // The key is the request id that notifyListener stores in the Bundle, and it matches
            // the id listeners register under in SessionState.
            long key = responseMessage.getData().getLong("listenerKey");
            NetworkEventListener eventListener = sessionState.getNetworkListenerById(key);
            Utils.logMessage("Response for ", "    " + key + "      " + eventListener);
            if (eventListener == null) {
                if (activeRequests <= 0)
                    stopSelf();
                return;
            }
            eventListener.onNetworkEvent(responseMessage);
            // A result of 2002 resets AccessTokenHandler, and only after the listener has handled
            // the message.
            if (responseMessage.arg1 == 2002) {
                AccessTokenHandler.resetState();
            }
            sessionState.removeNetworkListenerById(key);
            if (activeRequests <= 0)
                stopSelf();
        }
    };

    /**
     * Volley wraps the transport failure, so the cause is what gets classified; a null cause
     * matches no branch and gives 2004, unless the request type is 1006.
     */
    public int resolveVolleyError(VolleyError error, int errorCode) {
        return resolveErrorCode(error.getCause(), errorCode);
    }

    /**
     * Maps a failure and the request type to a result code. Type 1006 always gives 2005. Otherwise
     * SocketException gives 2007; UnknownHostException gives 2007 with no active network and 2010
     * with one; any other IOException gives 2009 for type 1028 and 2016 otherwise; anything else
     * gives 2004.
     */
    public int resolveErrorCode(Throwable error, int errorCode) {
        if (errorCode == 1006) {
            return 2005;
        }
        // Both SocketException and UnknownHostException are IOExceptions, so they must be tested
        // before the general IOException branch or they would fall into its 2016 result.
        if (error instanceof SocketException) {
            AnalyticsTracker.logPageTitle(IfsAppState.NETWORK_FAILURE);
            return 2007;
        } else if (error instanceof UnknownHostException) {
            ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            Network network = connMgr.getActiveNetwork();
            if (network == null) {
                AnalyticsTracker.logPageTitle(IfsAppState.NETWORK_FAILURE);
                return 2007;
            } else {
                AnalyticsTracker.logPageTitle(IfsAppState.UNKNOWN_HOST);
                return 2010;
            }
        } else if (error instanceof IOException) {
            if (errorCode == 1028) {
                return 2009;
            }
            AnalyticsTracker.logPageTitle(IfsAppState.SERVICES_FAILURE);
            return 2016;
        } else {
            return 2004;
        }
    }

    public class RequestTask implements Runnable {
        public BaseRequestCreator requestCreator;
        /**
         * The task's own parser, chosen per response in processResponse; inside RequestTask this
         * name hides the service's Handler field of the same name.
         */
        public JsonResponseParser responseHandler;
        public long requestId;
        /**
         * Set by executeHttpsim or executeVolley before sending; isTidValid reads the transaction
         * id sent in the request from this map.
         */
        public Map<String, String> requestHeaders;

        public final ResponseListener<String> listener = new ResponseListener<String>() {

            @Override
            public void onResponse(String response) {

            }

            @Override
            public void onError(VolleyError volleyError) {
                // A non-null networkResponse means the server did answer, so an error status still
                // goes through the parser; only when nothing came back is the failure cause mapped
                // to a code.
                com.android.volley.NetworkResponse response = volleyError.networkResponse;
                if (response != null) { // error response
                    processResponse(response);
                } else {
                    int error = resolveVolleyError(volleyError, requestCreator.getRequestType());
                    notifyListener(error, requestId);
                }
            }

            @Override
            public String parseNetworkResponse(com.android.volley.NetworkResponse response) {
                // Uses the transaction-id header name for epoxy requests or when the response
                // lacks the tid header; otherwise it uses the tid header name.
                String headerName = requestCreator.isEpoxyRequest() || !containsTidHeader(response.headers) ? requestCreator.getTransactionIdHeaderName() : requestCreator.getTidHeaderName();
                // A response whose echoed id is missing or differs from the one sent is not
                // parsed; it is reported with the code resolveErrorCode gives a plain Exception,
                // 2004 unless the type is 1006.
                if (isTidValid(response, headerName)) {
                    processResponse(response);
                } else {
                    notifyListener(resolveErrorCode(new Exception("Invalid transaction id"), requestCreator.getRequestType()), requestId);
                }
                return response.toString();
            }
        };

        public RequestTask(BaseRequestCreator creator) {
            this.requestCreator = creator;
            this.requestId = creator.getRequestId();
        }

        @Override
        public void run() {
            // Request type 1023 always goes through Volley, even when the simulator override is
            // on.
            if (Utils.overrideFlag && requestCreator.getRequestType() != 1023) {
                executeHttpsim();
            } else {
                executeVolley();
            }
        }

        /**
         * Runs the whole exchange on the task's thread, so the response is parsed and the listener
         * notified before this method returns.
         */
        public final void executeHttpsim() {
            try {
                requestHeaders = requestCreator.getRequestHeaders();
                requestHeaders.put(Utils.getResourceString(R.string.user_agent), Utils.getUserAgent(AppConstants.AppType.MOBILE));

                // Strips the base URL so only the path remains; for a URL of base_url followed by
                // "accounts" the request line becomes "GET /accounts HTTP/1.1".
                String endpoint = requestCreator.getURL().replace(Utils.getResourceString(R.string.base_url), "");

                String message = toHttpMethod(requestCreator.getMethodType()) + " /" + endpoint + " HTTP/1.1";

                NetworkLogger.logRequest(toHttpMethod(requestCreator.getMethodType()), endpoint, requestHeaders, requestCreator.getRequestBody());

                // This one call is how the client will ask the simulator for a response to the request

                com.di.httpsim.Response m = Parser.getInstance().getResponse(message, requestHeaders, requestCreator.getRequestBody());

                // An empty or null simulator body becomes null data, which processResponse also
                // passes to the parser as null.
                byte[] job = null;
                if (!TextUtils.isEmpty(m.getBody())) {
                    job = m.getBody().getBytes();
                }

                com.android.volley.NetworkResponse networkResponse = new com.android.volley.NetworkResponse(m.getStatusCode(), job, m.getHeaders(), false);
                listener.parseNetworkResponse(networkResponse);
                NetworkLogger.logResponse(networkResponse);
            } catch (Exception e) {
                Utils.logMessage("Failed to execute httpsim request", e.toString());
                notifyListener(resolveErrorCode(e, requestCreator.getRequestType()), requestId);
            }
        }

        /**
         * Only setup failures reach the catch here; failures after send arrive through
         * listener.onError on Volley's side.
         */
        public final void executeVolley() {
            try {
                requestHeaders = requestCreator.getRequestHeaders();
                requestHeaders.put(Utils.getResourceString(R.string.user_agent), Utils.getUserAgent(AppConstants.AppType.MOBILE));
                // The GET given here is only a placeholder for the constructor; setMethod on the
                // next line sets the real method.
                RequestOptions requestOptions = new RequestOptions(requestCreator.getURL(), HttpMethod.GET, Request.Priority.IMMEDIATE);
                requestOptions.setMethod(toHttpMethod(requestCreator.getMethodType()));
                NetworkRequest networkRequest = new NetworkRequest(NetworkService.this, requestOptions, getPinnedClient());
                networkRequest.setTag(getResources().getString(R.string.app_name));
                networkRequest.setContentType(requestCreator.getContentType());
                networkRequest.setTimeout(requestCreator.getNetworkTimeout());
                networkRequest.setBody(requestCreator.getRequestBody());
                networkRequest.setHeaders(requestHeaders);
                // Zero retries and no cache, so each call reaches the server once and failures
                // surface at once.
                networkRequest.setRetryCount(0);
                networkRequest.setShouldCache(false);
                networkRequest.send(listener);
                NetworkLogger.logRequest(requestOptions.getMethod(), requestOptions.getUrl(), requestHeaders, requestCreator.getRequestBody());
            } catch (Exception e) {
                Utils.logMessage("NetworkService Run():", e.toString());
                notifyListener(resolveErrorCode(e, requestCreator.getRequestType()), requestId);
            }
        }

        /**
         * Maps the creator's method codes: 1 is POST, 3 is DELETE, 4 is PUT, and any other value,
         * 0 and 2 included, falls back to GET.
         */
        public final HttpMethod toHttpMethod(int requestMethod) {
            switch (requestMethod) {
                case 1:
                    return HttpMethod.POST;
                case 3:
                    return HttpMethod.DELETE;
                case 4:
                    return HttpMethod.PUT;
                default:
                    return HttpMethod.GET;
            }
        }

        /**
         * arg1 carries the result code and arg2 the request type; the request id travels in the
         * Bundle because a Message's int arguments cannot hold a long.
         */
        public final void notifyListener(int error, long requestId) {
            Message message = new Message();
            message.arg1 = error;
            message.arg2 = requestCreator.getRequestType();
            Bundle data = new Bundle();
            data.putLong("listenerKey", requestId);
            message.setData(data);
            // Posting through the service's Handler moves delivery from the worker thread to the
            // Handler's thread, where the active request count is kept.
            getHandler(NetworkService.this).sendMessage(message);
        }

        public final void processResponse(com.android.volley.NetworkResponse response) {
            try {
                SessionState sessionState = SessionState.getInstance();

                // Locks on the SessionState singleton while storing response headers, since
                // several task threads can finish at the same time.
                synchronized (sessionState) {
                    sessionState.putHeaders(response.headers);
                }

                String contentType = response.headers.get("Content-Type");

                // The parser depends on the response's Content-Type; with no matching parser the
                // result is 2004.
                responseHandler = requestCreator.getResponseHandler(contentType);

                if (responseHandler != null) {
                    byte[] data = response.data;
                    // If the response is empty, pass along a null value to the parser.
                    if (data == null || data.length == 0) {
                        data = null;
                    }

                    NetworkResponse networkResponse = new NetworkResponse(requestCreator.getRequestType(), response.statusCode, contentType, response.headers, data);
                    // The parser decides the result code from the status code, headers and body,
                    // and that code becomes arg1 of the message sent to the listener.
                    int result = responseHandler.resultCode(networkResponse);
                    notifyListener(result, requestId);
                } else {
                    notifyListener(2004, requestId);
                }

                NetworkLogger.logResponse(response);

            } catch (Exception e) {
                e.getMessage();
                // Any failure while storing headers or parsing reports 2004.
                notifyListener(2004, requestId);
            }
        }

        /**
         * Returns false for null headers instead of throwing.
         */
        public final boolean containsTidHeader(Map<String, String> headers) {
            return headers != null && headers.containsKey(requestCreator.getTidHeaderName());
        }

        /**
         * True only when the request and response both carry a non-empty value under the header
         * and the two values are equal.
         */
        public boolean isTidValid(com.android.volley.NetworkResponse response, String tidHeaderName) {
            boolean valid = false;
            if (response == null) return false;
            String tidRequestHeader = requestHeaders.get(tidHeaderName);
            String tidResponseHeader = response.headers.get(tidHeaderName);
            if (!TextUtils.isEmpty(tidRequestHeader) && !TextUtils.isEmpty(tidResponseHeader) && tidRequestHeader.equals(tidResponseHeader)) {
                valid = true;
            }
            return valid;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only the first service created in the process builds the queue, using the pin strings
        // from the pins resource array.
        if (pinnedClient == null) {
            pinnedClient = Volley.newRequestQueue(this, new PinnedHttpStack(getResources().getStringArray(R.array.pins)));
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Counted only for starts that find request info and run a task.

        SessionState sessionState = SessionState.getInstance();
        BaseInfoObj baseInfoObj = null;
        // The staged info is read and then replaced by null under the same id, so each staged
        // request runs at most once even if the same intent is delivered again.
        if (intent != null && intent.hasExtra("requestId")) {
            baseInfoObj = sessionState.getRequestInfo(intent.getLongExtra("requestId", -1));
            sessionState.putRequestInfo(null, intent.getLongExtra("requestId", -1));
        }
        if (baseInfoObj != null) {
            ++activeRequests;
            BaseRequestCreator creator = RequestCreatorFactory.create(baseInfoObj.getRequestType());
            creator.setBaseInfoObj(baseInfoObj);
            RequestTask task = new RequestTask(creator);
            new Thread(task).start();
        } else if (activeRequests <= 0) {
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Gives a task its owning service's Handler, so results return to that instance's counter and
     * listeners.
     */
    public static Handler getHandler(NetworkService instance) {
        return instance.responseHandler;
    }

    /**
     * Null until the first onCreate has run.
     */
    public static RequestQueue getPinnedClient() {
        return pinnedClient;
    }
}
