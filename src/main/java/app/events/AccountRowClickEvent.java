package app.events;

/**
 * Posted when the MCW account row is tapped; the MCW screen opens the account list.
 */
public class AccountRowClickEvent {

    public AccountRowClickEvent() {
    }
}
