/*
 * Request type 1100 fixes its query at construction and keeps the inherited priority of 3 unless
 * setPriority is called.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.billpay.DisclosuresQuery;

/**
 * Asks for the bill-pay disclosures; the query is the body.
 */
public class BillPayDisclosuresInfoObj extends BillPayBaseInfoObj {

    private DisclosuresQuery mDisclosuresQuery;

    public BillPayDisclosuresInfoObj(DisclosuresQuery disclosuresQuery) {
        setRequestType(1100);
        setLoadingStatusMessageId(R.string.Please_wait);
        mDisclosuresQuery = disclosuresQuery;
    }

    public DisclosuresQuery getDisclosuresQuery() {
        return mDisclosuresQuery;
    }
}
