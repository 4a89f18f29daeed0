package events;

/** Posted on the event bus when the user closes the back-of-check (endorsement) tutorial. */
public class BackOfCheckDismissEvent {
}
