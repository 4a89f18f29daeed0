package com.banking.bankinglibrary.events;

/**
 * Posted when the user declines deleting a payment rule.
 */
public class DeletePaymentRuleDeclinedEvent extends DialogRejectionEvent {

    public DeletePaymentRuleDeclinedEvent() {
        super();
    }

    public DeletePaymentRuleDeclinedEvent(int eventId) {
        super(eventId);
    }
}
