// Stand-in for the Visa push-provisioning SDK: makes the interface; this host has no device wallet, so wallets come back empty and pushes fail.
package com.pelvinex.mobileEnablement.pushProvisioning;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class VisaPushProvisioningInterfaceFactory {

    private VisaPushProvisioningInterfaceFactory() {
    }

    public static VisaPushProvisioningInterface createPushProvisioningInterface(final VisaPushProvisioningListener listener) {
        return new VisaPushProvisioningInterface() {
            private boolean initialized;

            @Override
            public void initialize() {
                initialized = true;
                listener.initializationSuccess(this, new VPInitResponse());
            }

            @Override
            public void getSupportedWallets(VPSupportedWalletRequest request) {
                if (!initialized) {
                    listener.supportedWalletFailure(this, new VPError("NOT_INITIALIZED", "initialize was not called"));
                } else if (request.getEncryptedPayload().isEmpty()) {
                    listener.supportedWalletFailure(this, new VPError("INVALID_PAYLOAD", "the encrypted payload is empty"));
                } else {
                    listener.supportedWalletSuccess(this, new VPSupportedWalletResponse(installedWallets()));
                }
            }

            @Override
            public void startCardProvisioning(Context context, VPCardProvisioningRequest request) {
                if (!initialized) {
                    listener.cardProvisioningFailure(this, new VPError("NOT_INITIALIZED", "initialize was not called"));
                } else if (!installedWallets().contains(request.getWalletCode())) {
                    listener.cardProvisioningFailure(this, new VPError("WALLET_UNAVAILABLE", request.getWalletCode() + " is not on this device"));
                } else {
                    listener.cardProvisioningSuccess(this, new VPCardProvisioningResponse(request.getWalletCode(), request.getWalletName()));
                }
            }
        };
    }

    /** The device wallets the SDK can push to: none on this host. */
    static List<VPSupportedWalletCode> installedWallets() {
        return new ArrayList<>();
    }
}
