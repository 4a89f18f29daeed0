// Stand-in for the Visa push-provisioning SDK: the wallet a card was pushed to.
package com.pelvinex.mobileEnablement.pushProvisioning;

public class VPCardProvisioningResponse {
    public final VPSupportedWalletCode walletCode;
    public final String walletName;

    public VPCardProvisioningResponse(VPSupportedWalletCode walletCode, String walletName) {
        this.walletCode = walletCode;
        this.walletName = walletName;
    }
}
