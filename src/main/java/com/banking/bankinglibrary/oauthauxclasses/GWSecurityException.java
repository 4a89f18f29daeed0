package com.banking.bankinglibrary.oauthauxclasses;

/**
 * Raised when a request to the API gateway cannot be signed or secured (OAuth nonce, signature,
 * token); it wraps the cause.
 */
public class GWSecurityException extends Exception {

    public GWSecurityException(String message) {
        super(message);
    }

    public GWSecurityException(Throwable cause) {
        super(cause);
    }
}
