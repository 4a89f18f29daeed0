// Stand-in for the secure-vault SDK's utility holder: the cipher choices a vault is created with.
package com.intuit.security;

public final class SecureVaultUtility {

    private SecureVaultUtility() {
    }

    /** Cipher of a vault; the number is the AES key length in bits. */
    public enum Algos {
        AES128(128);

        public final int keyBits;

        Algos(int keyBits) {
            this.keyBits = keyBits;
        }
    }
}
