/*
 * Begin, message and end callbacks; onSuspend defaults to doing nothing, so implementers may skip
 * it.
 */
package app.model;

import android.os.Message;

public interface HandlerCallback {
    void onBegin();
    void onMessage(Message message);
    default void onSuspend() {}
    void onEnd();
}
