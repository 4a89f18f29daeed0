/*
 * Builds request type 1050 from the FI id, the customer id and an answer string. The two constants
 * supply the answer text. setDisclosure stores any string, including null, without checking it
 * against them.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Records the customer's answer to the secondary disclosure (ACCEPT_DISCLOSURE or
 * REJECT_DISCLOSURE), sent in the URL.
 */
public class FiCustomerDisclosureInfoObj extends BaseInfoObj {

    /**
     * These values become text in the URL, so changing them changes the request the server
     * receives.
     */
    public static final String ACCEPT_DISCLOSURE = "ACCEPT";
    public static final String REJECT_DISCLOSURE = "REJECT";

    private String mFIID;
    private String mFICustomerId;
    /**
     * Null until setDisclosure is called; pass ACCEPT_DISCLOSURE or REJECT_DISCLOSURE.
     */
    private String mDisclosure;

    public FiCustomerDisclosureInfoObj() {
        setRequestType(1050);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public String getFIID() {
        return mFIID;
    }

    public void setFIID(String FIID) {
        mFIID = FIID;
    }

    public String getFICustomerId() {
        return mFICustomerId;
    }

    public void setFICustomerId(String FICustomerId) {
        mFICustomerId = FICustomerId;
    }

    public String getDisclosure() {
        return mDisclosure;
    }

    public void setDisclosure(String disclosure) {
        mDisclosure = disclosure;
    }
}
