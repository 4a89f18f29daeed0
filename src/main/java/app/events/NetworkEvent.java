/*
 * Couples an integer code with a NetworkEventListener.Status. Both fields are public and can be
 * reassigned, and subclasses pass them through super(code, status).
 */
package app.events;

import com.banking.bankinglibrary.interfaces.NetworkEventListener;

public class NetworkEvent {

    public NetworkEventListener.Status status;
    public int code;

    public NetworkEvent(int code, NetworkEventListener.Status status) {
        this.status = status;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public NetworkEventListener.Status getStatus() {
        return status;
    }
}
