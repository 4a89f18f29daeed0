package events;

/**
 * Posted when the user clears the common payee search; the result list is hidden.
 */
public class SearchClearEvent {

    public SearchClearEvent() {
    }
}
