// Stand-in for the Visa push-provisioning SDK: the app's callbacks for each SDK call's outcome.
package com.pelvinex.mobileEnablement.pushProvisioning;

public interface VisaPushProvisioningListener {
    void initializationSuccess(VisaPushProvisioningInterface pushProvisioningInterface, VPInitResponse response);

    /**
     * Never called by this stub, whose initialize always succeeds; the real SDK can fail.
     */
    void initializationFailure(VisaPushProvisioningInterface pushProvisioningInterface, VPError error);

    void cardProvisioningSuccess(VisaPushProvisioningInterface pushProvisioningInterface, VPCardProvisioningResponse response);

    void cardProvisioningFailure(VisaPushProvisioningInterface pushProvisioningInterface, VPError error);

    void supportedWalletSuccess(VisaPushProvisioningInterface pushProvisioningInterface, VPSupportedWalletResponse response);

    void supportedWalletFailure(VisaPushProvisioningInterface pushProvisioningInterface, VPError error);
}
