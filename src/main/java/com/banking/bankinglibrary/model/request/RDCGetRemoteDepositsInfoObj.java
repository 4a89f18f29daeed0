package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;

/**
 * The remote-deposit history request (type 2025); with tax ids on, the product user's guid goes
 * into the URL.
 */
public class RDCGetRemoteDepositsInfoObj extends BaseInfoObj {
    private String mProductUserGuid;

    public RDCGetRemoteDepositsInfoObj() {
        setRequestType(2025);
    }

    public String getProductUserGuid() {
        return mProductUserGuid;
    }

    public void setProductUserGuid(String productUserGuid) {
        mProductUserGuid = productUserGuid;
    }
}
