/*
 * Sends one HTTP call through Volley. A caller builds a NetworkRequest from RequestOptions, may
 * call the setters, and then calls send. send builds an anonymous Volley Request that passes
 * parsing, delivery and errors to the ResponseListener, then adds it to the given queue, or to a
 * static queue created on first use when none was given. The tag, cache flag and retry policy are
 * copied when send runs. Headers, content type and body are read from the fields each time Volley
 * asks for them.
 */
package network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP call sent through a Volley RequestQueue (the pinned one when given, else one
 * queue shared by the app). The ResponseListener parses the raw response and gets the result or
 * the error.
 */
public class NetworkRequest {
    private final Context context;
    private final RequestOptions options;
    private final RequestQueue queue;
    private Object tag;
    private String contentType;
    /**
     * The timeout and retry defaults match Volley's DefaultRetryPolicy, so a request that never
     * calls setTimeout or setRetryCount behaves like a plain Volley request.
     */
    private int timeoutMs = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
    private int retryCount = DefaultRetryPolicy.DEFAULT_MAX_RETRIES;
    private boolean shouldCache = true;
    private String body;
    /**
     * Starts as an empty map, so by default the request sends no headers instead of the
     * superclass's; only a null passed to setHeaders falls back to super.getHeaders().
     */
    private Map<String, String> headers = new HashMap<>();
    /**
     * Created once by sharedQueue and reused by every NetworkRequest built without its own queue.
     */
    private static RequestQueue sharedQueue;

    public NetworkRequest(Context context, RequestOptions options, RequestQueue queue) {
        this.context = context;
        this.options = options;
        this.queue = queue;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    public <T> Request<T> send(final ResponseListener<T> listener) {
        // Volley's error listener goes straight to listener.onError, so network and parse errors
        // arrive there.
        Request<T> request = new Request<T>(toVolleyMethod(), options.getUrl(), listener::onError) {
            @Override
            protected Response<T> parseNetworkResponse(NetworkResponse response) {
                // The listener's parsed value becomes a success, with a cache entry built from the
                // response's HTTP cache headers. That entry matters because shouldCache defaults
                // to true.
                return Response.success(listener.parseNetworkResponse(response), HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(T response) {
                listener.onResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers != null ? headers : super.getHeaders();
            }

            @Override
            public String getBodyContentType() {
                return contentType != null ? contentType : super.getBodyContentType();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // The body is encoded as UTF-8, and a null body means nothing is written, as for a
                // GET.
                return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public Priority getPriority() {
                // A null priority in the options falls back to Volley's default priority.
                return options.getPriority() != null ? options.getPriority() : super.getPriority();
            }
        };
        request.setTag(tag);
        request.setShouldCache(shouldCache);
        // timeoutMs is the first attempt's timeout, and retryCount is the number of extra
        // attempts, each with a longer timeout set by the default backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, retryCount, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        (queue != null ? queue : sharedQueue(context)).add(request);
        // The request is returned so the caller can keep it, for example to cancel it.
        return request;
    }

    /**
     * The method is synchronized so two first callers cannot create two queues. It prefers the
     * application context so the static queue does not hold an Activity, and uses the given
     * context only when that is null.
     */
    private static synchronized RequestQueue sharedQueue(Context context) {
        if (sharedQueue == null) {
            Context app = context.getApplicationContext();
            sharedQueue = Volley.newRequestQueue(app != null ? app : context);
        }
        return sharedQueue;
    }

    /**
     * A null method, and any method other than POST, PUT or DELETE, is sent as GET.
     */
    private int toVolleyMethod() {
        if (options.getMethod() == null) {
            return Request.Method.GET;
        }
        switch (options.getMethod()) {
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
