// Stand-in for the DI mobile SDK's exception for a failed security operation (the SDK is not served by any registry).
package com.di.mobilesdk.exceptions;

public class SecurityException extends RuntimeException {

    public SecurityException(String message, Throwable cause) {
        super(message, cause);
    }
}
