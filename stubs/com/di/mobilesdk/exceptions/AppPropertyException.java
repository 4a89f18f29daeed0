// Stand-in for the DI mobile SDK's exception for an app property that cannot be read (the SDK is not served by any registry).
package com.di.mobilesdk.exceptions;

public class AppPropertyException extends DIException {

    public AppPropertyException(String message, Throwable cause) {
        super(message, cause);
    }
}
