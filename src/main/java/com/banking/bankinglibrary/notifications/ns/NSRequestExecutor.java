/*
 * Carries out one NSRequest for a handler. dispatch routes on the request's event type. Create,
 * get, update and delete go to the server through sendRequest, with a listener that holds the
 * handler weakly, while find, sync tracking and remove tracking run locally in an EventTask on the
 * AsyncTask thread pool. Create and update send a one-element DestinationList serialized to XML as
 * the body. sendRequest uses the httpsim simulator in a HttpRequestTask when Utils.overrideFlag is
 * set, and a pinned NetworkRequest otherwise. When building a create, update or delete call
 * throws, an EventTask carrying the exception reports a parse error to the request's callback.
 */
package com.banking.bankinglibrary.notifications.ns;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.notifications.helper.NotificationResponseErrorEnum;
import com.banking.bankinglibrary.notifications.helper.PinnedClientProvider;
import com.banking.bankinglibrary.notifications.helper.XmlStringWriter;
import com.banking.bankinglibrary.notifications.ns.event.NSErrorEvent;
import com.banking.bankinglibrary.notifications.ns.event.NSParseErrorEvent;
import com.banking.bankinglibrary.notifications.ns.exception.NSParserException;
import com.banking.bankinglibrary.notifications.ns.exception.NSProcessException;
import com.banking.bankinglibrary.utils.Utils;
import com.di.httpsim.Parser;
import com.di.httpsim.Response;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.simpleframework.xml.core.Persister;

import app.destinations.CreateDestinationListener;
import app.destinations.DeleteDestinationListener;
import app.destinations.GetDestinationsListener;
import app.destinations.UpdateDestinationListener;
import network.Callback;
import network.ApiCall;
import network.NetworkRequest;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import app.push.PushRegistrar;
import requests.CreateDestinationRequest;
import requests.DeleteDestinationRequest;
import requests.FindDestinationRequest;
import requests.GetDestinationsRequest;
import requests.NSRequest;
import requests.RemoveTrackingRequest;
import requests.SyncTrackingRequest;
import requests.UpdateDestinationRequest;
import responses.FindDestinationResponse;
import responses.RemoveTrackingResponse;
import responses.SyncTrackingResponse;

/**
 * 负责实际请求触发器和更新观察者的NSRequtExecutor类
 */
public class NSRequestExecutor {
    /**
     * Weak, so a pending network call does not keep the handler alive; it is passed as is to each
     * listener.
     */
    public final WeakReference<AbstractNSHandler> mHandler;
    public final NSRequest mRequest;
    /**
     * The latest tasks started here, kept only so cancel can stop them.
     */
    public EventTask mTask;
    public HttpRequestTask mHttpTask;

    /**
     * 为服务器请求初始化NSRequestExecutor对象方法
     *
     * @param request 请求对象，用于获取详细信息并将该信息发送到服务器
     * @param handler 处理程序等待服务器的响应
     */
    public NSRequestExecutor(NSRequest request, AbstractNSHandler handler) {
        mRequest = request;
        mHandler = new WeakReference<>(handler);
        mTask = null;
        mHttpTask = null;
    }

    /**
     * @param list 接受表示目标列表的对象。
     * @return 返回XML序列化字符串
     * @throws Exception 在xml序列化过程中出现故障时出现异常。
     */
    public static String toXml(DestinationList list) throws Exception {
        // Simple XML writes the list into an XmlStringWriter, and the text it collected is
        // returned; any failure propagates to the caller.
        XmlStringWriter writer = new XmlStringWriter();
        Persister serializer = new Persister();
        serializer.write(list, writer);
        return writer.getXml();
    }

    /**
     * 此方法创建DestinationList对象，将其序列化为XML，并发送创建目标的请求。
     *
     * @param request 包含调用所需的所有信息的方法对象
     */
    public final void handleCreate(CreateDestinationRequest request) {
        // Any exception from building the body or from sending is handled by the catch below.
        try {
            DestinationList list = new DestinationList();
            // The body always holds exactly one destination built from the request's fields.
            list.addDestination(new Destination(
                    request.getContactInfo(),
                    request.getDeviceInfo(),
                    request.getPhoneDetails(),
                    request.getProtocol(),
                    request.getPlatform()
            ));
            // Serialization happens before sending, so a failure here means no network call is
            // made.
            String body = toXml(list);
            sendRequest("NS_CREATE_DESTINATION", request.getEndpoint(), request.getHeaders(), body, new CreateDestinationListener(request, mHandler));
        } catch (Exception e) {
            /*将异常保留为最后手段的错误处理*/
            mTask = new EventTask(request);
            // The exception is stored before the task starts, so doInBackground can wrap it in the
            // parse error.
            mTask.setException(e);
            // Passing CREATE_DESTINATION selects the parse-error branch in doInBackground.
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, NSEventEnum.CREATE_DESTINATION);
        }
    }

    /**
     * 获取方法将检索服务器中的所有目标
     *
     * @param request 表示一个包含调用所需的所有信息的方法对象。
     */
    public final void handleGet(GetDestinationsRequest request) {
        // The empty body makes sendRequest skip setBody. Unlike the other calls, there is no catch
        // here, so an exception reaches the caller of dispatch.
        sendRequest("NS_GET_DESTINATIONS", request.getEndpoint(), request.getHeaders(), "", new GetDestinationsListener(request, mHandler));
    }

    /**
     * 该方法将在服务器中更新目标
     *
     * @param request 表示一个包含调用所需的所有信息的方法对象
     */
    public final void handleUpdate(UpdateDestinationRequest request) {
        try {
            DestinationList list = new DestinationList();
            // The destination from the request is sent as given.
            list.addDestination(request.getDestination());

            String body = toXml(list);
            sendRequest("NS_UPDATE_DESTIATION", request.getEndpoint(), request.getHeaders(), body, new UpdateDestinationListener(request, mHandler));
        } catch (Exception e) {
            /*将异常保留为最后手段的错误处理*/
            mTask = new EventTask(request);
            mTask.setException(e);
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, NSEventEnum.UPDATE_DESTINATION);
        }
    }

    /**
     * 这个方法删除特定accountNumber的目标
     *
     * @param request 表示一个包含调用所需的所有信息的方法对象
     */
    public final void handleDelete(DeleteDestinationRequest request) {
        try {
            // Only sendRequest can throw here; the body is empty, so no body is attached.
            sendRequest("NS_DELETE_DESTINATION", request.getEndpoint(), request.getHeaders(), "", new DeleteDestinationListener(request, mHandler));
        } catch (Exception e) {
            mTask = new EventTask(request);
            mTask.setException(e);
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, NSEventEnum.DELETE_DESTINATION);
        }
    }

    /**
     * 此方法在后台任务中查找与请求匹配的目标。
     *
     * @param request 表示一个包含调用所需的所有信息的方法对象
     */
    public final void handleFind(FindDestinationRequest request) {
        // No exception is set, and the find branch reports through the request's own callback.
        mTask = new EventTask(request);
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, NSEventEnum.FIND_DESTINATION);
    }

    /**
     * 此方法在后台任务中清除推送跟踪信息。
     *
     * @param request 表示一个包含调用所需的所有信息的方法对象
     */
    public final void handleRemoveTracking(RemoveTrackingRequest request) {
        mTask = new EventTask(request);
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, NSEventEnum.REMOVE_TRACKING);
    }

    /**
     * 此方法在后台任务中保存推送跟踪信息。
     * @param request -表示一个包含调用所需的所有信息的方法对象
     */
    public final void handleSync(SyncTrackingRequest request) {
        mTask = new EventTask(request);
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, NSEventEnum.SYNC_TRACKING);
    }

    /**
     * 发送请求：设置了模拟标志时通过httpsim模拟器执行，否则发送真实的网络请求。
     *
     * @param tag 请求的标签
     * @param method 请求的方法和URL
     * @param headers 表示在服务器发送请求的原始消息中传递的headers的令牌
     * @param body XML格式表示DestinationList。
     * @param callback 用于等待服务器响应的侦听器对象。
     */
    public final void sendRequest(String tag, ApiCall method, Map<String, String> headers, String body,
                                  Callback<String> callback) {
        // With the flag set, the call goes to the in-process simulator on a background thread;
        // otherwise a real request is built.
        if (Utils.overrideFlag) {
            mHttpTask = new HttpRequestTask(method, headers, body, callback);
            mHttpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Context context = Utils.getAppContext();
            if (context != null) {
                // Uses a client from PinnedClientProvider for this context.
                final NetworkRequest builder = new NetworkRequest(context, method, PinnedClientProvider.getPinnedClient(context));
                builder.setTag(tag);
                builder.setHeaders(headers);
                builder.setContentType("application/xml; charset=UTF-8");
                // Sent once with no retries, a 30000 ms (30 second) timeout and no caching.
                builder.setRetryCount(0);
                builder.setTimeout(30000);
                builder.setShouldCache(false);
                // An empty body, as for get and delete, leaves the request without one.
                if (!TextUtils.isEmpty(body)) {
                    builder.setBody(body);
                }
                builder.send(callback);
            } else {
                // Without an application context, the failure is reported at once on the calling
                // thread, with no response.
                callback.onFailure(null);
            }
        }
    }

    /**
     * 根据请求的事件类型分派到相应的处理方法。
     */
    public void dispatch() {
        // The request's class must match its event type, since each case casts to that class; an
        // unlisted type starts nothing, and no callback follows.
        NSEventEnum eventType = mRequest.getEventType();
        switch (eventType) {
            case GET_DESTINATIONS:
                handleGet((GetDestinationsRequest) mRequest);
                break;
            case CREATE_DESTINATION:
                handleCreate((CreateDestinationRequest) mRequest);
                break;
            case FIND_DESTINATION:
                handleFind((FindDestinationRequest) mRequest);
                break;
            case UPDATE_DESTINATION:
                handleUpdate((UpdateDestinationRequest) mRequest);
                break;
            case SYNC_TRACKING:
                handleSync((SyncTrackingRequest) mRequest);
                break;
            case DELETE_DESTINATION:
                handleDelete((DeleteDestinationRequest) mRequest);
                break;
            case REMOVE_TRACKING:
                handleRemoveTracking((RemoveTrackingRequest) mRequest);
                break;
            default:
                break;
        }
    }

    /**
     * 取消正在执行的任务。
     */
    public void cancel() {
        // Only the AsyncTasks started here are cancelled. A request handed to NetworkRequest
        // is not tracked by this executor.
        if (mTask != null) {
            // cancel(true) may interrupt a running doInBackground; a callback that was already
            // invoked is not taken back.
            mTask.cancel(true);
            mTask = null;
        }
        if (mHttpTask != null) {
            mHttpTask.cancel(true);
            mHttpTask = null;
        }
    }

    /**
     * 用于处理解析逻辑并重写特定操作
     * 将触发服务器中的相应事件
     */
    @SuppressWarnings("StaticInnerClassInSecureContext")
    public static class EventTask
            extends AsyncTask<NSEventEnum, Void, Void> {
        public final NSRequest mRequest;
        public Exception mException;

        public EventTask(NSRequest request) {
            mRequest = request;
        }

        @Override
        public Void doInBackground(NSEventEnum... params) {
            // Runs on a pool thread, so every callback here is invoked off the main thread. Only
            // params[0] is read, and it picks the branch.
            switch (params[0]) {
                case FIND_DESTINATION:
                    FindDestinationRequest find = (FindDestinationRequest) mRequest;
                    try {
                        // Looks the destination up on the coordinator singleton; an
                        // NSProcessException becomes an error event for the same action.
                        Destination destination = NSCoordinator.getOrCreateInstance().findDestination(find.getDestinationId(), find.getContactInfo());
                        find.getCallback().onSuccess(new FindDestinationResponse(NSEventEnum.FIND_DESTINATION, destination));
                    } catch (NSProcessException e) {
                        find.getCallback().onError(new NSErrorEvent(NSEventEnum.FIND_DESTINATION));
                    }
                    break;
                case SYNC_TRACKING:
                    SyncTrackingRequest sync = (SyncTrackingRequest) mRequest;
                    // The boolean result of saving the registration decides between success and
                    // error.
                    if (PushRegistrar.saveRegistration(sync.getDestinationId(), sync.getContactInfo(), sync.getCustomerId())) {
                        sync.getCallback().onSuccess(new SyncTrackingResponse(NSEventEnum.SYNC_TRACKING));
                    } else {
                        sync.getCallback().onError(new NSErrorEvent(NSEventEnum.SYNC_TRACKING));
                    }
                    break;
                case REMOVE_TRACKING:
                    RemoveTrackingRequest remove = (RemoveTrackingRequest) mRequest;
                    // Likewise, the result of clearing the stored preferences decides the outcome.
                    if (PushRegistrar.clearPreferences()) {
                        remove.getCallback().onSuccess(new RemoveTrackingResponse(NSEventEnum.REMOVE_TRACKING));
                    } else {
                        remove.getCallback().onError(new NSErrorEvent(NSEventEnum.REMOVE_TRACKING));
                    }
                    break;
                case CREATE_DESTINATION:
                    // Create, update and delete reach this task only from the catch blocks above,
                    // so these branches always report a parse error wrapping the stored exception.
                    mRequest.getCallback().onError(new NSParseErrorEvent(
                            NSEventEnum.CREATE_DESTINATION,
                            NotificationResponseErrorEnum.PARSE_ERROR,
                            new NSParserException(NSEventEnum.CREATE_DESTINATION, mException)
                    ));
                    break;
                case UPDATE_DESTINATION:
                    mRequest.getCallback().onError(new NSParseErrorEvent(
                            NSEventEnum.UPDATE_DESTINATION,
                            NotificationResponseErrorEnum.PARSE_ERROR,
                            new NSParserException(NSEventEnum.UPDATE_DESTINATION, mException)
                    ));
                    break;
                case DELETE_DESTINATION:
                    mRequest.getCallback().onError(new NSParseErrorEvent(
                            NSEventEnum.DELETE_DESTINATION,
                            NotificationResponseErrorEnum.PARSE_ERROR,
                            new NSParserException(NSEventEnum.DELETE_DESTINATION, mException)
                    ));
                    break;
                default:
                    break;
            }
            return null;
        }

        public void setException(Exception exception) {
            mException = exception;
        }
    }

    /**
     * 此AsyncTask对象在后台通过httpsim模拟器执行服务器请求。
     */
    public static class HttpRequestTask extends AsyncTask<Void, Void, Void> {
        /**
         * Holds what one simulated call needs; the callback receives either onResponse or
         * onFailure.
         */
        public final ApiCall mRequest;
        public final Map<String, String> mHeaders;
        public final String mBody;
        public final Callback<String> mCallback;

        public HttpRequestTask(ApiCall method, Map<String, String> headers, String body, Callback<String> callback) {
            mRequest = method;
            mHeaders = headers;
            mBody = body;
            mCallback = callback;
        }

        @Override
        @SuppressWarnings({"OverlyBroadCatchBlock", "TooBroadCatch"})
        public Void doInBackground(Void... params) {
            try {
                // The base URL is stripped to form an HTTP/1.1 request line for the simulator.
                // Example: a GET whose URL is the base URL followed by a/b gives GET /a/b
                // HTTP/1.1.
                String path = mRequest.getUrl().replace(Utils
                        .getResourceString(R.string.base_url), "");
                String requestStr = mRequest.getMethod() + " /" + path + " HTTP/1.1";
                Response response = Parser.getInstance().getResponse(requestStr, mHeaders, mBody);
                byte[] body = null;
                // An empty simulated body becomes null bytes; otherwise the text is encoded with
                // the platform's default charset.
                if (!TextUtils.isEmpty(response.getBody())) {
                    body = response.getBody().getBytes();
                }
                // Simulator headers are copied one by one into Header objects, in the map's
                // iteration order.
                List<Header> headers = new ArrayList<>(response.getHeaders().size());
                Set<Map.Entry<String, String>> entries = response.getHeaders().entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    headers.add(new Header(entry.getKey(), entry.getValue()));
                }
                // Wrapped as a network response with the simulator's status code, not-modified
                // false and the current time, so the listener handles it like a real reply.
                NetworkResponse apiResponse = new NetworkResponse(response.getStatusCode(),
                        body,
                        false,
                        System.currentTimeMillis(),
                        headers);
                mCallback.onResponse(apiResponse);
            } catch (Exception e) {
                // Any exception is logged and reported as a failure with no response, on this
                // background thread.
                Utils.logError("NSRequestHandler", "Failed to execute httpsim request", e);
                mCallback.onFailure(null);
            }
            return null;
        }
    }
}
