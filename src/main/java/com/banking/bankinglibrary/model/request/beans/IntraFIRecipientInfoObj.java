package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Reads or deletes one recipient of transfers within the FI; the request type
 * (1062 read, 1063 delete) is given by the caller.
 */
public class IntraFIRecipientInfoObj extends BaseInfoObj {

    private String mFIID;
    private String mFICustomerId;
    private String mRecipientId;

    public IntraFIRecipientInfoObj(int requestType) {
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

    public String getRecipientId() {
        return mRecipientId;
    }

    public void setRecipientId(String recipientId) {
        mRecipientId = recipientId;
    }
}
