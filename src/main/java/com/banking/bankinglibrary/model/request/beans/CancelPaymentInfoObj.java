/*
 * Builds request type 1011 with the wait message; the payment is a plain String, null until
 * setPayment stores it as given.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Cancels one bill payment (its id).
 */
public class CancelPaymentInfoObj extends BillPayBaseInfoObj {

    private String mPayment;

    public CancelPaymentInfoObj() {
        setRequestType(1011);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public String getPayment() {
        return mPayment;
    }

    public void setPayment(String payment) {
        mPayment = payment;
    }
}
