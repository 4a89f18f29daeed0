package mcwevents;

/**
 * Posted by the MCW client when the ATM completed the withdrawal.
 */
public class TransactionCompleteEvent {

    public TransactionCompleteEvent() {
    }
}
