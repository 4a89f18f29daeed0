/*
 * Adds nothing to NetworkEvent; it only forwards the code and status.
 */
package app.events;

import com.banking.bankinglibrary.interfaces.NetworkEventListener;

public class StatusEvent extends NetworkEvent {
    public StatusEvent(int code, NetworkEventListener.Status status) {
        super(code, status);
    }
}
