/*
 * Holds the URL, HTTP method and Volley priority that NetworkRequest reads when it sends. The URL
 * and priority are fixed at construction, while the method can still be changed.
 */
package network;

import com.android.volley.Request;
import com.di.mobilesdk.network.HttpMethod;

/**
 * Where and how a NetworkRequest is sent: URL, HTTP method and Volley priority.
 */
public class RequestOptions {
    private final String url;
    /**
     * Not final, so setMethod can replace it before send; a null method is sent as GET.
     */
    private HttpMethod method;
    private final Request.Priority priority;

    public RequestOptions(String url, HttpMethod method, Request.Priority priority) {
        this.url = url;
        this.method = method;
        this.priority = priority;
    }

    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public Request.Priority getPriority() {
        return priority;
    }
}
