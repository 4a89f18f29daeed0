package events;

/**
 * Posted when the user says none of the offered out-of-band destinations can be reached.
 */
public class CannotAccessNumbersEvent {
}
