/*
 * One bean serves several requests. The caller passes the request type to the constructor, which
 * stores it along with the Please_wait message, and then sets the FI id, the customer id and, as
 * needed, the subscription id.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Lists the scheduled transfers (1067) or deletes one of them (1069); the caller
 * gives the request type.
 */
public class ScheduledTransferInfoObj extends BaseInfoObj {

    private String mFIID;
    private String mFICustomerId;
    private String mSubscriptionId;

    /**
     * Any int is accepted here; this class does not catch a wrong type code.
     */
    public ScheduledTransferInfoObj(int requestType) {
        setRequestType(requestType);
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

    public String getSubscriptionId() {
        return mSubscriptionId;
    }

    public void setSubscriptionId(String subscriptionId) {
        mSubscriptionId = subscriptionId;
    }
}
