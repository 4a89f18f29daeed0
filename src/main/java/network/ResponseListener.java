package network;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * Receives the outcome of a NetworkRequest. parseNetworkResponse runs on Volley's network thread;
 * onResponse and onError run on the main thread.
 */
public interface ResponseListener<T> {
    void onResponse(T response);

    void onError(VolleyError error);

    T parseNetworkResponse(NetworkResponse response);
}
