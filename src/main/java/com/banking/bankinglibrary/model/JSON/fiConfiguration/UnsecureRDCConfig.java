package com.banking.bankinglibrary.model.JSON.fiConfiguration;

import com.google.gson.annotations.SerializedName;

public class UnsecureRDCConfig implements FIConfiguration {
    @SerializedName("vendorName")
    private String vendorName = "";
    @SerializedName("newAlvetecUIEnabled")
    private Boolean isNewAlvetecUIEnabled = false;
    /**
     * Field initialisers run in order, so this copies the value false once at construction. Later
     * changes to isNewAlvetecUIEnabled do not follow into this field.
     */
    @SerializedName("newAlvetecVersionEnabled")
    private Boolean isNewAlvetecVersionEnabled = isNewAlvetecUIEnabled;

    public Boolean getNewAlvetecUIEnabled() {
        return isNewAlvetecUIEnabled;
    }

    public Boolean getNewAlvetecVersionEnabled() {
        return isNewAlvetecVersionEnabled;
    }

    public String getVendorName() {
        return vendorName;
    }

    /**
     * The vendor strings are lowercase. Compare them with getVendorName(), not with name().
     */
    public enum VendorType {

        ENSENTA("ensenta"),
        ALVETEC("alvetec");

        private final String vendorName;

        VendorType(String vendorName) {
            this.vendorName = vendorName;
        }

        public String getVendorName() {
            return vendorName;
        }
    }
}
