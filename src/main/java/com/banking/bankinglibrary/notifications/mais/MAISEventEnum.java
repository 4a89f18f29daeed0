package com.banking.bankinglibrary.notifications.mais;

/**
 * Kinds of MAIS (alert subscription service) requests, carried by senders, results and errors.
 */
public enum MAISEventEnum {
    SUBSCRIBE,
    GET_SUBSCRIPTION,
    GET_SUBSCRIPTIONS,
    UNSUBSCRIBE,
    UPDATE_SUBSCRIPTION,
    GET_EVENT_TYPES,
    GET_MESSAGES,
    XML_PARSER_ERROR
}
