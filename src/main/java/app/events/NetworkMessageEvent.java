/*
 * Extends NetworkEvent with an Android Message, so a code, a status and a message travel together;
 * the message field is public and can be reassigned.
 */
package app.events;

import android.os.Message;

import com.banking.bankinglibrary.interfaces.NetworkEventListener;

public class NetworkMessageEvent extends NetworkEvent{

    public android.os.Message message;

    public NetworkMessageEvent(int code, NetworkEventListener.Status status, android.os.Message message) {

        super(code, status);
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
