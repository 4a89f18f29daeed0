package notifications.mais.results;

import com.banking.bankinglibrary.notifications.mais.MAISEventEnum;

/**
 * Successful answer of a MAIS request; the event tells which request it answers.
 */
public abstract class MAISResponse {

    private final MAISEventEnum event;

    protected MAISResponse(MAISEventEnum event) {
        this.event = event;
    }

    public MAISEventEnum getEvent() {
        return event;
    }
}
