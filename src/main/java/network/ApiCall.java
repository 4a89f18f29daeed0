package network;

import com.android.volley.Request;
import com.di.mobilesdk.network.HttpMethod;

/**
 * URL, HTTP method and priority of one service call.
 */
public class ApiCall {

    private final String url;
    private final HttpMethod method;
    private final Request.Priority priority;

    public ApiCall(String url, HttpMethod method, Request.Priority priority) {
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

    public Request.Priority getPriority() {
        return priority;
    }
}
