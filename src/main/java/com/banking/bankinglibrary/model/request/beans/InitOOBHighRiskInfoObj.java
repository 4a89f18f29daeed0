package com.banking.bankinglibrary.model.request.beans;

/**
 * Starts the out-of-band challenge of a high-risk transaction (an approval): the destination as
 * in InitOOBwithDestInfoObj, plus the transaction id and the customer it belongs to.
 */
public class InitOOBHighRiskInfoObj extends InitOOBwithDestInfoObj {

    private String mTrnxId;
    private String mFICustomerId;

    public InitOOBHighRiskInfoObj() {
        setRequestType(1048);
    }

    public String getTrnxId() {
        return mTrnxId;
    }

    public void setTrnxId(String trnxId) {
        mTrnxId = trnxId;
    }

    public String getFICustomerId() {
        return mFICustomerId;
    }

    public void setFICustomerId(String FICustomerId) {
        mFICustomerId = FICustomerId;
    }
}
