package app.network;

import java.util.Map;

/**
 * Data class with a response received from the network.
 * 
 */
public class NetworkResponse {
    /** The HTTP status code. */
    public final int statusCode;

    /** Raw data from this response. */
    public final byte[] body;

    /** Response headers. */
    public final Map<String, String> headers;
    /**
     * MIME type of the body, as supplied by the caller.
     */
    public final String contentType;

    /** Network roundtrip time in milliseconds. */
    public final int networkTimeMs;

    /**
     * Stores the references as given. The body array and header map are not copied, so later
     * changes by the caller show through.
     */
    public NetworkResponse(int statusCode, int networkTimeMs, String contentType, Map<String, String> headers, byte[] body) {
        this.body = body;
        this.headers = headers;
        this.networkTimeMs = networkTimeMs;
        this.statusCode = statusCode;
        this.contentType = contentType;
    }

    public byte[] getBody() {
        return body;
    }

    public String getContentType() {
        return contentType;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getNetworkTimeMs() {
        return networkTimeMs;
    }
}
