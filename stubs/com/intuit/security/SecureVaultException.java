// Stand-in for the secure-vault SDK's exception type (the SDK is not served by any registry).
package com.intuit.security;

/**
 * A secure vault that could not be opened, created or read; the error code is the vault's own.
 */
public class SecureVaultException extends Exception {

    /** The vault's status codes: why a vault call failed, or NO_DATA_FOUND for a vault that is not stored. */
    public enum SecureVaultErrors {
        NO_ERROR, NO_DATA_FOUND, VAULT_EXISTS, VAULT_CLOSED, INVALID_CREDENTIALS, IDLE_TOUT, PIN_TOUT, STORAGE_ERROR
    }

    private final SecureVaultErrors errorCode;

    public SecureVaultException(String message, SecureVaultErrors errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public SecureVaultErrors getErrorCode() {
        return errorCode;
    }
}
