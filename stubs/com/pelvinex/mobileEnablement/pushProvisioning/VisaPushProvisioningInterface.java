// Stand-in for the Visa push-provisioning SDK: the calls the app makes (set up, list wallets, push a card).
package com.pelvinex.mobileEnablement.pushProvisioning;

import android.content.Context;

public interface VisaPushProvisioningInterface {
    void initialize();

    void startCardProvisioning(Context context, VPCardProvisioningRequest request);

    void getSupportedWallets(VPSupportedWalletRequest request);
}
