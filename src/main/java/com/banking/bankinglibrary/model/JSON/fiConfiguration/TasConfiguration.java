/*
 * Holds tas client settings read from JSON: vendor, client id and key, a risk threshold, an enable
 * flag and an error label. getTasClientInfoObj copies the three identifiers into a new
 * TasClientInfo.
 */
package com.banking.bankinglibrary.model.JSON.fiConfiguration;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;

import tas.TasClientInfo;

import com.google.gson.annotations.SerializedName;

public class TasConfiguration implements FIConfiguration{
    @SerializedName("vendorId")
    private String mVendorId;
    @SerializedName("clientId")
    private String mClientId;
    @SerializedName("clientKey")
    private String mClientKey;
    @SerializedName("riskThreshold")
    private int mRiskThreshold;
    /**
     * The JSON key is enable, not enabled.
     */
    @SerializedName("enable")
    private boolean mEnabled;
    @SerializedName("displayErrorMessage")
    private LocalizationLabel mDisplayErrorMessage = new LocalizationLabel();

    public LocalizationLabel getDisplayErrorMessage() {
        return mDisplayErrorMessage;
    }
    public boolean getEnabled(){
        return mEnabled;
    }
    public int getRiskThreshold(){ return mRiskThreshold;}
    /**
     * Builds a new TasClientInfo on each call with a fixed app name, so changes made to the
     * returned object do not reach this configuration.
     */
    public TasClientInfo getTasClientInfoObj(){
        TasClientInfo tasClientInfo = new TasClientInfo();
        tasClientInfo.setVendorId(mVendorId);
        tasClientInfo.setClientId(mClientId);
        tasClientInfo.setClientKey(mClientKey);
        tasClientInfo.setAppName("CMA Android SDK");
        return tasClientInfo;
    }
}
