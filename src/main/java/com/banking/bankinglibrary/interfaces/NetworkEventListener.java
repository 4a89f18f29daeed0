package com.banking.bankinglibrary.interfaces;

import android.os.Message;

/**
 * Receives the result of a network request: NetworkService hands each reply Message to the
 * listener registered for its request. The Message's arg1 is the result code (see Status).
 */
public interface NetworkEventListener {

    /**
     * NetworkService and LogoutService deliver each reply here.
     */
    void onNetworkEvent(Message msg);

    /**
     * The result codes a reply's arg1 carries.
     */
    enum Status {
        STATUS_ERROR(2001),
        STATUS_SUCCESS(2002),
        STATUS_FAIL(2004),
        STATUS_LOGOUT(2005),
        STATUS_NO_NETWORK(2007),
        STATUS_SERVER_ERROR(2008),
        STATUS_UNAUTHORIZED(2009),
        STATUS_UNKNOWN_HOST(2010),
        STATUS_SERVICE_UNAVAILABLE(2016),
        STATUS_UNKNOWN(0);

        public final int code;

        Status(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public int getValue() {
            return code;
        }

        public static Status fromCode(int code) {
            for (Status status : values()) {
                if (status.code == code) {
                    return status;
                }
            }
            return STATUS_UNKNOWN;
        }

        public static Status fromValue(int value) {
            return fromCode(value);
        }
    }
}
