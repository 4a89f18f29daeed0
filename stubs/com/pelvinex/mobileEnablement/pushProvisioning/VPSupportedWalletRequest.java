// Stand-in for the Visa push-provisioning SDK: the issuer's encrypted card payload to check wallets for.
package com.pelvinex.mobileEnablement.pushProvisioning;

public class VPSupportedWalletRequest {
    private final String encryptedPayload;

    public VPSupportedWalletRequest(String encryptedPayload) {
        this.encryptedPayload = encryptedPayload;
    }

    public String getEncryptedPayload() {
        return encryptedPayload;
    }
}
