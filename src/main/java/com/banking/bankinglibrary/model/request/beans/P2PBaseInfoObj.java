package com.banking.bankinglibrary.model.request.beans;

import org.simpleframework.xml.Element;

/**
 * Base of the person-to-person payment beans: the FI id (written into bodies that are sent whole)
 * and the provider's session id, which goes out as a header.
 */
public class P2PBaseInfoObj extends BaseInfoObj {

    @Element(name = "fiId", required = false)
    private String mFIID;

    private transient String mProviderSessionId;

    public String getFIID() {
        return mFIID;
    }

    public void setFIID(String fiid) {
        mFIID = fiid;
    }

    public String getProviderSessionId() {
        return mProviderSessionId;
    }

    public void setProviderSessionId(String providerSessionId) {
        mProviderSessionId = providerSessionId;
    }
}
