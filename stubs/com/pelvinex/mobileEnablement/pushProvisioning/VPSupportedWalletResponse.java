// Stand-in for the Visa push-provisioning SDK: the wallets on the device that can take the card.
package com.pelvinex.mobileEnablement.pushProvisioning;

import java.util.List;

public class VPSupportedWalletResponse {
    public final List<VPSupportedWalletCode> wallets;

    public VPSupportedWalletResponse(List<VPSupportedWalletCode> wallets) {
        this.wallets = wallets;
    }
}
