package network;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;

/**
 * Receives the outcome of one service call: the raw response is parsed, then delivered, or the
 * error is reported. As a ResponseListener it is what a NetworkRequest reports to.
 */
public interface Callback<T> extends ResponseListener<T> {

    T parseNetworkResponse(NetworkResponse response);

    void deliverResponse(T response);

    void onErrorResponse(VolleyError error);

    @Override
    default void onResponse(T response) {
        deliverResponse(response);
    }

    @Override
    default void onError(VolleyError error) {
        onErrorResponse(error);
    }

    /**
     * A response that did not come through Volley's queue (the simulator) is parsed and delivered
     * here.
     */
    default void onResponse(NetworkResponse response) {
        deliverResponse(parseNetworkResponse(response));
    }

    /**
     * A call that could not be made; null means no connection was possible.
     */
    default void onFailure(VolleyError error) {
        onErrorResponse(error != null ? error : new NoConnectionError());
    }
}
