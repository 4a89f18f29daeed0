package app.model;

import android.os.Message;

/**
 * Callbacks LoginService sends to the main presenter: login finished, another reply, accounts received.
 */
public interface MessageReceiver {
    void onLoginFinished();
    void onMessageReceived(Message msg);
    void onAccountsReceived();
}
