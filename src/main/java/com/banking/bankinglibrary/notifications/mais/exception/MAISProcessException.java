/*
 * Checked exception that pairs a message and an optional cause with an ErrorEnum saying which
 * required data was not loaded.
 */
package com.banking.bankinglibrary.notifications.mais.exception;

public class MAISProcessException extends Exception {

    private final ErrorEnum mType;

    public MAISProcessException(final ErrorEnum type, final String message) {
        // Delegates to the full constructor with a null cause.
        this(type, message, null);
    }

    public MAISProcessException(final ErrorEnum type, final String message,
                                final Throwable throwable) {
        super(message, throwable);
        this.mType = type;
    }

    public ErrorEnum getType() {
        return this.mType;
    }

    /**
     * Error types
     */
    public enum ErrorEnum {
        /**
         * The customer ID has not been loaded
         */
        NO_CUSTOMER_ID,
        /**
         * Subscriptions have not been loaded
         */
        NO_SUBSCRIPTIONS_LOADED;

        ErrorEnum() {
        }

        /**
         * Builds a new array on each call, in declaration order, so a caller can change it without
         * affecting others.
         */
        public static ErrorEnum[] getAll() {
            return new ErrorEnum[]{
                    NO_CUSTOMER_ID,
                    NO_SUBSCRIPTIONS_LOADED
            };
        }
    }
}
