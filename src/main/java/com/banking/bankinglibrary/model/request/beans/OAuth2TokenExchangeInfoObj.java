package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.mcw.MCWTransaction;

/**
 * Exchanges the session token for one the ATM of an MCW transaction accepts.
 */
public class OAuth2TokenExchangeInfoObj extends BaseInfoObj {

    private MCWTransaction mTransaction;

    public OAuth2TokenExchangeInfoObj() {
        setRequestType(1070);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public MCWTransaction getTransaction() {
        return mTransaction;
    }

    public void setTransaction(MCWTransaction transaction) {
        mTransaction = transaction;
    }
}
