/*
 * Takes the payment at construction, along with request type 1093 and the Please_wait message.
 * There is no setter, so the held payment cannot be replaced after construction.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.schedulepayment.Payment;

/**
 * Saves an edited bill payment; the payment is the body.
 */
public class PaymentInfoObj extends BillPayBaseInfoObj {

    private Payment mPayment;

    public PaymentInfoObj(Payment payment) {
        setRequestType(1093);
        setLoadingStatusMessageId(R.string.Please_wait);
        mPayment = payment;
    }

    public Payment getPayment() {
        return mPayment;
    }
}
