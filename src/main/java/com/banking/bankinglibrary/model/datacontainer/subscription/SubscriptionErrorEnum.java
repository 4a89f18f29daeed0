package com.banking.bankinglibrary.model.datacontainer.subscription;

/**
 * Why a subscription could not be built.
 */
public enum SubscriptionErrorEnum {
    SUBSCRIPTION_TYPE_MISSING,
    ACCOUNT_MISSING,
    INVALID_SUBSCRIPTION_CONDITION,
    NO_CUSTOMER_ID
}
