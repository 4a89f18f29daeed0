/*
 * Carries the check id and deposit status for request type 1052. The constructor fixes the type
 * and the Please_wait message, and the caller sets both values, neither of which is checked.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.RDC.RemoteDepositStatus;

/**
 * Asks for the images of a deposited check, given its id and status.
 */
public class RDCGetImageInfoObj extends BaseInfoObj {

    private String mMRDCCheckId;
    private RemoteDepositStatus mStatus;

    public RDCGetImageInfoObj() {
        setRequestType(1052);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    /**
     * Callers must use these exact accessor names; the field behind them is mMRDCCheckId.
     */
    public String getmRDCCheckId() {
        return mMRDCCheckId;
    }

    public void setmRDCCheckId(String mRDCCheckId) {
        mMRDCCheckId = mRDCCheckId;
    }

    public RemoteDepositStatus getStatus() {
        return mStatus;
    }

    public void setStatus(RemoteDepositStatus status) {
        mStatus = status;
    }
}
