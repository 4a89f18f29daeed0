// Stand-in for the httpsim simulator SDK's response (the SDK is not served by any registry).
package com.di.httpsim;

import java.util.Map;
import java.util.TreeMap;

public class Response {
    private final int statusCode;
    private final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final String body;

    public Response(int statusCode, Map<String, String> headers, String body) {
        this.statusCode = statusCode;
        this.headers.putAll(headers);
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }
}
