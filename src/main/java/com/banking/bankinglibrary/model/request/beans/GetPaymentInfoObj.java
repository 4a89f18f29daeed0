/*
 * Builds request type 1091 with the wait message; the payment id is fixed at construction and has
 * no setter.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Reads one bill payment.
 */
public class GetPaymentInfoObj extends BillPayBaseInfoObj {

    private String mPaymentId;

    public GetPaymentInfoObj(String paymentId) {
        setRequestType(1091);
        setLoadingStatusMessageId(R.string.Please_wait);
        mPaymentId = paymentId;
    }

    public String getPaymentId() {
        return mPaymentId;
    }
}
