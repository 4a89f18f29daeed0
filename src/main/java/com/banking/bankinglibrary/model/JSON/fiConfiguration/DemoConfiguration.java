/*
 * Gson-bound demo-mode settings: an enabled flag, a simulator config URL read from the
 * "httpSimConfigUrl" key, and a user-ID pattern string.
 */
package com.banking.bankinglibrary.model.JSON.fiConfiguration;

import com.google.gson.annotations.SerializedName;

public class DemoConfiguration implements FIConfiguration {

    @SerializedName("enabled")
    private boolean enabled;

    @SerializedName("httpSimConfigUrl")
    private String httpSimConfigUrl;

    @SerializedName("userIdPattern")
    private String userIdPattern;

    public String getConfigUrl() {
        return httpSimConfigUrl;
    }

    public String getUserIdPattern() { return userIdPattern; }

    /**
     * Returns a fixed, anchored pattern that does not depend on the parsed JSON.
     */
    public String getMuiUserIdPattern() { return "^muiditestaccount$"; }

    public boolean isEnabled() {
        return enabled;
    }
}
