/*
 * Holds a single Gson-bound enabled flag, which stays false unless the JSON sets it or setEnabled
 * overwrites it after parsing.
 */
package com.banking.bankinglibrary.model.JSON.fiConfiguration;

import com.google.gson.annotations.SerializedName;

public class EpoxyForBma implements FIConfiguration {

    @SerializedName("enabled")
    private Boolean enabled = false;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
