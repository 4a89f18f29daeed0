package com.banking.bankinglibrary.model.JSON.fiConfiguration;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;

import tas.TasClientInfo;

import serialization.JsonKey;

public class TasConfiguration implements FIConfiguration{
    @JsonKey("vendorId")
    private String mVendorId;
    @JsonKey("clientId")
    private String mClientId;
    @JsonKey("clientKey")
    private String mClientKey;
    /**
     * A primitive int, so it is 0 when not set.
     */
    @JsonKey("riskThreshold")
    private int mRiskThreshold;
    /**
     * The JSON key is "enable", not "enabled".
     */
    @JsonKey("enable")
    private boolean mEnabled;
    @JsonKey("displayErrorMessage")
    private LocalizationLabel mDisplayErrorMessage = new LocalizationLabel();

    public LocalizationLabel getDisplayErrorMessage() {
        return mDisplayErrorMessage;
    }
    public boolean getEnabled(){
        return mEnabled;
    }
    public int getRiskThreshold(){ return mRiskThreshold;}
    /**
     * Builds a new TasClientInfo on every call from the configured ids and key, plus a fixed app
     * name.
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
