// Stand-in for the DI mobile SDK's base exception (the SDK is not served by any registry).
package com.di.mobilesdk.exceptions;

public class DIException extends Exception {

    public DIException(String message, Throwable cause) {
        super(message, cause);
    }
}
