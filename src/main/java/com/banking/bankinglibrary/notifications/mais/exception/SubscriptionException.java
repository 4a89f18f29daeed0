package com.banking.bankinglibrary.notifications.mais.exception;

import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionErrorEnum;

/**
 * Checked exception thrown when a subscription cannot be built, carrying the reason.
 */
public class SubscriptionException extends Exception {

    private final SubscriptionErrorEnum mType;

    public SubscriptionException(final SubscriptionErrorEnum type, final String message) {
        super(message);
        mType = type;
    }

    public SubscriptionErrorEnum getType() {
        return mType;
    }
}
