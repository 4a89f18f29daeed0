package network;

import com.android.volley.Request;
import com.di.mobilesdk.network.HttpMethod;

/**
 * URL, HTTP method and priority of one service call: the name the notification senders give
 * RequestOptions.
 */
public class ApiCall extends RequestOptions {

    public ApiCall(String url, HttpMethod method, Request.Priority priority) {
        super(url, method, priority);
    }
}
