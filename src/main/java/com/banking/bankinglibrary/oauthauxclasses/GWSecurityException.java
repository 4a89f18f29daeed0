package com.banking.bankinglibrary.oauthauxclasses;

/**
 * Raised when a request to the API gateway cannot be signed or secured (OAuth nonce, signature,
 * token); it wraps the cause.
 */
public class GWSecurityException extends Exception {

    /** Thrown when the configured OAuth signature method is not one the signer supports. */
    public static final GWSecurityException UNSUPPORTED_SIGNATURE_METHOD = new GWSecurityException("Unsupported signature method");

    public GWSecurityException(String message) {
        super(message);
    }

    public GWSecurityException(Throwable cause) {
        super(cause);
    }
}
