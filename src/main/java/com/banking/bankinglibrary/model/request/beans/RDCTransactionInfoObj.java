package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Asks for the remote deposit history in the given RDC session.
 */
public class RDCTransactionInfoObj extends BaseInfoObj {

    private String mRDCSessionId;

    public RDCTransactionInfoObj() {
        setRequestType(1051);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public String getRDCSessionId() {
        return mRDCSessionId;
    }

    public void setRDCSessionId(String RDCSessionId) {
        mRDCSessionId = RDCSessionId;
    }
}
