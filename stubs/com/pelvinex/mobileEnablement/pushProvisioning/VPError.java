// Stand-in for the Visa push-provisioning SDK: a failed call's code and description.
package com.pelvinex.mobileEnablement.pushProvisioning;

public class VPError {
    private final String code;
    private final String description;

    public VPError(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
