package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Starts an out-of-band challenge to a chosen destination: the channel (SMS or VOICE), the
 * destination's id and its phone number or address.
 */
public class InitOOBwithDestInfoObj extends BaseInfoObj {

    private String mChannelType;
    private String mIdType;
    private String mContactInfo;

    public InitOOBwithDestInfoObj() {
        setRequestType(1027);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public String getChannelType() {
        return mChannelType;
    }

    public void setChannelType(String channelType) {
        mChannelType = channelType;
    }

    public String getIdType() {
        return mIdType;
    }

    public void setIdType(String idType) {
        mIdType = idType;
    }

    public String getContactInfo() {
        return mContactInfo;
    }

    public void setContactInfo(String contactInfo) {
        mContactInfo = contactInfo;
    }
}
