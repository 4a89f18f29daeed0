/*
 * Single callback that receives an android.os.Message.
 */
package app.model;

import android.os.Message;

public interface MessageConsumer {
    void onReceive(Message message);
}
