package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

import org.simpleframework.xml.Element;

/**
 * Cancels a person-to-person payment: its request is a payment post, whose body names the payment
 * by its id.
 */
public class P2PPaymentCancelInfoObj extends P2PPaymentPostInfoObj {

    @Element(name = "id", required = false)
    private String mPaymentId;

    public P2PPaymentCancelInfoObj() {
        setRequestType(1041);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public String getPaymentId() {
        return mPaymentId;
    }

    public void setPaymentId(String paymentId) {
        mPaymentId = paymentId;
    }
}
