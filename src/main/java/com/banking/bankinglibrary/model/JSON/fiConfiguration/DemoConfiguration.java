package com.banking.bankinglibrary.model.JSON.fiConfiguration;

import lombok.NoArgsConstructor;
import serialization.JsonField;

@NoArgsConstructor
public class DemoConfiguration implements FIConfiguration {

    @JsonField("enabled")
    private boolean enabled;

    @JsonField("httpSimConfigUrl")
    private String httpSimConfigUrl;

    @JsonField("userIdPattern")
    private String userIdPattern;

    public String getConfigUrl() {
        return httpSimConfigUrl;
    }

    public String getUserIdPattern() { return userIdPattern; }

    /**
     * This pattern is fixed rather than read from JSON, and it is anchored at both ends, so it
     * matches only that exact user ID.
     */
    public String getMuiUserIdPattern() { return "^muiditestaccount$"; }

    public boolean isEnabled() {
        return enabled;
    }
}
