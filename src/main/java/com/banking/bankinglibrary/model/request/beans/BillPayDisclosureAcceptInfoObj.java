/*
 * Request type 1101 holds the acceptance data given at construction, with no setter for it, and
 * keeps the default bill-pay priority of 3.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.billpay.AcceptDisclosureData;

/**
 * Accepts a bill-pay disclosure; the acceptance is the body.
 */
public class BillPayDisclosureAcceptInfoObj extends BillPayBaseInfoObj {

    private AcceptDisclosureData mAcceptDisclosureData;

    public BillPayDisclosureAcceptInfoObj(AcceptDisclosureData acceptDisclosureData) {
        setRequestType(1101);
        setLoadingStatusMessageId(R.string.Please_wait);
        mAcceptDisclosureData = acceptDisclosureData;
    }

    public AcceptDisclosureData getAcceptDisclosureData() {
        return mAcceptDisclosureData;
    }
}
