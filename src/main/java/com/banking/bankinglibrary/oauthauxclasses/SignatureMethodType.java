/*
 * Lists OAuth signature methods, each with the text name that getValue() returns, for example
 * "HMAC-SHA256".
 */
package com.banking.bankinglibrary.oauthauxclasses;

/**
 * Signature methods and their string values
 */
public enum SignatureMethodType {
    HMAC_SHA_1("HMAC-SHA1"),
    HMAC_SHA_256("HMAC-SHA256"),
    RSA_SHA_1("RSA-SHA1"),
    PLAINTEXT("PLAINTEXT");

    private final String value;

    SignatureMethodType(final String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
