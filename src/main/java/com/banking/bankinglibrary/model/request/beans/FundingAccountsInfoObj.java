package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Asks for the accounts bill payments can be made from.
 */
public class FundingAccountsInfoObj extends BaseInfoObj {

    public FundingAccountsInfoObj() {
        setRequestType(1007);
        setLoadingStatusMessageId(R.string.Please_wait);
    }
}
