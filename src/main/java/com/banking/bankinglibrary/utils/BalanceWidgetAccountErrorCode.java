package com.banking.bankinglibrary.utils;

/**
 * The error codes the balance widget's account request answers with, each with its own message
 * in the widget: quick balance must be turned on first, or the accounts could not be loaded.
 */
public enum BalanceWidgetAccountErrorCode {
    ENABLE_QUICK_BALANCE(1),
    UNABLE_TO_LOAD_QUICK_BALANCE(2);

    public final int code;

    BalanceWidgetAccountErrorCode(int code) {
        this.code = code;
    }

    public static final class Lookup {
        private Lookup() {
        }

        /** The code's constant, or null for a code the widget has no message of its own for. */
        public static BalanceWidgetAccountErrorCode fromCode(int code) {
            for (BalanceWidgetAccountErrorCode c : values()) {
                if (c.code == code) {
                    return c;
                }
            }
            return null;
        }
    }
}
