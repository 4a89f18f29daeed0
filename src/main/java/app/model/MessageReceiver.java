package app.model;

import android.os.Message;

/**
 * Start, message and stop callbacks for a message source.
 */
public interface MessageReceiver {
    void onStart2();
    void onMessageReceived2(Message msg);
    void onStop2();
}
