/*
 * Receives a Message, a bare int code, or a Message tagged with a string label.
 */
package app.model;

import android.os.Message;

public interface MessageHandler {
    void onMessage(Message message);
    void onCode(int code);
    void onTaggedMessage(String label, Message message);
}
