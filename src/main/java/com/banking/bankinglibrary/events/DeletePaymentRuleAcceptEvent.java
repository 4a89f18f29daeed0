package com.banking.bankinglibrary.events;

/**
 * Posted when the user confirms deleting a payment rule.
 */
public class DeletePaymentRuleAcceptEvent extends DialogConfirmationEvent {

    public DeletePaymentRuleAcceptEvent() {
        super();
    }

    public DeletePaymentRuleAcceptEvent(int eventId) {
        super(eventId);
    }
}
