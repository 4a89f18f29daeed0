// Stand-in for the Visa push-provisioning SDK: the answer to a successful initialize.
package com.pelvinex.mobileEnablement.pushProvisioning;

public class VPInitResponse {
    public final boolean initialized = true;
}
