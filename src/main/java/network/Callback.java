package network;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * Receives the outcome of one service call: the raw response is parsed, then delivered, or the
 * error is reported.
 */
public interface Callback<T> {

    T parseNetworkResponse(NetworkResponse response);

    void deliverResponse(T response);

    void onErrorResponse(VolleyError error);
}
