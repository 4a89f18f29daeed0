// Stand-in for the Visa push-provisioning SDK: the wallets a card can be pushed to.
package com.pelvinex.mobileEnablement.pushProvisioning;

public enum VPSupportedWalletCode {
    GooglePayPushProvision
}
