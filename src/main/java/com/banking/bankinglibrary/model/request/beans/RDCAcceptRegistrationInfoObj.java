/*
 * Built with request type 1015 and the Please_wait message, then given the session id by the
 * caller. That id is its only input and is not checked.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Accepts the remote deposit terms in the given RDC session.
 */
public class RDCAcceptRegistrationInfoObj extends BaseInfoObj {

    private String mRDCSessionId;

    public RDCAcceptRegistrationInfoObj() {
        setRequestType(1015);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public String getRDCSessionId() {
        return mRDCSessionId;
    }

    public void setRDCSessionId(String RDCSessionId) {
        mRDCSessionId = RDCSessionId;
    }
}
