/*
 * Holds app-wide timestamps and small enums for screen modes, sort orders, app types with display
 * labels, and message types.
 */
package com.banking.bankinglibrary.utils;

public final class AppConstants {
    /**
     * Both values are read from the clock by separate calls when AppConstants is first
     * initialised, not at process start, so they can differ by a millisecond.
     */
    public static final long launchTimeMillis = System.currentTimeMillis();
    public static final long startTimeMillis = System.currentTimeMillis();

    public enum SRTScreenMode {
        SUCCESS,
        ERROR,
        DETAILS,
        EXPIRED,
        UNEDITABLE,
        UPDATED;

        /**
         * Builds a new array in declaration order on every call, so callers may change it without
         * touching the constants.
         */
        public static SRTScreenMode[] allValues() {
            return new SRTScreenMode[]{SUCCESS, ERROR, DETAILS, EXPIRED, UNEDITABLE, UPDATED};
        }
    }

    public enum SortOrder {
        ASCENDING,
        DESCENDING;

        public static SortOrder[] allValues() {
            return new SortOrder[]{ASCENDING, DESCENDING};
        }
    }


    public enum AppType {
        MOBILE("Mobile"),
        WEAR("Android Wear"),
        WIDGET("Balance Widget");

        private final String mLabel;

        AppType(String label) {
            this.mLabel = label;
        }

        public static AppType[] allValues() {
            return new AppType[]{MOBILE, WEAR, WIDGET};
        }

        public String getLabel() {
            return this.mLabel;
        }
    }

    public enum MessageTypeEnum {
        HEADERS,
        MESSAGE_OF_THE_DAY,
        ALERT,
        NEW_FEATURE,
        LINKED_ACTIVITY_NOTIFICATION,
        NO_MESSAGES_NOTIFICATION;

        public static MessageTypeEnum[] allValues() {
            return new MessageTypeEnum[]{HEADERS, MESSAGE_OF_THE_DAY, ALERT, NEW_FEATURE,
                    LINKED_ACTIVITY_NOTIFICATION, NO_MESSAGES_NOTIFICATION};
        }
    }
}
