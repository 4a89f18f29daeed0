package httpclient;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import network.ApiCall;
import network.Callback;

/**
 * Sends one service call through a Volley queue: the callback parses the raw response on the
 * network thread, and its deliver or error method runs on the main thread.
 */
public class HttpRequestSender {

    private final Context context;
    private final ApiCall apiCall;
    private final RequestQueue queue;
    private Object tag;
    private final Map<String, String> headers = new HashMap<>();
    private String contentType;
    private int retryCount;
    private int timeoutMillis = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
    private boolean useCache;
    private String body;

    public HttpRequestSender(Context context, ApiCall apiCall, RequestQueue queue) {
        this.context = context;
        this.apiCall = apiCall;
        this.queue = queue;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setHeaders(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void send(final Callback<String> callback) {
        Request<String> request = new Request<String>(method(), apiCall.getUrl(), callback::onErrorResponse) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                return Response.success(callback.parseNetworkResponse(response), HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(String response) {
                callback.deliverResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return contentType != null ? contentType : super.getBodyContentType();
            }

            @Override
            public byte[] getBody() {
                return body != null ? body.getBytes(StandardCharsets.UTF_8) : null;
            }

            @Override
            public Priority getPriority() {
                return apiCall.getPriority() != null ? apiCall.getPriority() : Priority.NORMAL;
            }
        };
        request.setTag(tag);
        request.setShouldCache(useCache);
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMillis, retryCount, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    private int method() {
        switch (apiCall.getMethod()) {
            case POST:
                return Request.Method.POST;
            case PUT:
                return Request.Method.PUT;
            case DELETE:
                return Request.Method.DELETE;
            default:
                return Request.Method.GET;
        }
    }
}
