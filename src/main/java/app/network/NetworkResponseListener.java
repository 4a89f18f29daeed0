package app.network;

import network.Callback;

/**
 * A service-call callback that takes the parsed answer in onResponse, as Volley's listeners do.
 */
public interface NetworkResponseListener<T> extends Callback<T> {

    void onResponse(T response);

    @Override
    default void deliverResponse(T response) {
        onResponse(response);
    }
}
