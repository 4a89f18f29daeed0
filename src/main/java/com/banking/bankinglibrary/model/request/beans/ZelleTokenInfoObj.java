/*
 * The constructor fixes request type 1113 and the Please_wait message. The caller then sets the FI
 * id, the customer id and the action id the token is for. All three strings are stored as given,
 * with no null or empty checks.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Asks for a Zelle session token for an action of the customer.
 */
public class ZelleTokenInfoObj extends BaseInfoObj {

    private String mFIID;
    private String mFICustomerId;
    private String mActionId;

    public ZelleTokenInfoObj() {
        setRequestType(1113);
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

    public String getActionId() {
        return mActionId;
    }

    public void setActionId(String actionId) {
        mActionId = actionId;
    }
}
