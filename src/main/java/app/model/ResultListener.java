/*
 * Loading toggle, code checks, events with a payload, an item index and text messages.
 */
package app.model;

public interface ResultListener {
    void setLoading(boolean loading);

    boolean isHandled(int code);

    boolean onEvent(int code, Object payload);

    void onItem(int index);

    void onMessage(String message);
}
