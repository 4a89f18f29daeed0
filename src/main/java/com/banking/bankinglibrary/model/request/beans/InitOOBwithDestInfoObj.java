package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Starts an out-of-band challenge to a chosen destination: the channel (SMS or VOICE), the
 * destination's id and its phone number or address, sent as the request's XML body.
 */
@Root(name = "initOOB", strict = false)
public class InitOOBwithDestInfoObj extends BaseInfoObj {

    @Element(name = "protocol", required = false)
    private String mChannelType;
    @Element(name = "idType", required = false)
    private String mIdType;
    @Element(name = "contactInfo", required = false)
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
