// Stand-in for the secure-vault SDK's exception type (the SDK is not served by any registry).
package com.intuit.security;

/**
 * A secure vault that could not be opened, created or read; the error code is the vault's own.
 */
public class SecureVaultException extends Exception {

    private final String errorCode;

    public SecureVaultException(String message, String errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
