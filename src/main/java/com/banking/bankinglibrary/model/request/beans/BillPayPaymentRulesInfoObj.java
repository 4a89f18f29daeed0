/*
 * Builds request type 1082 with the wait message; the payee id is fixed at construction, and
 * without a setter it cannot change afterwards.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Asks for the payment rules of a payee.
 */
public class BillPayPaymentRulesInfoObj extends BillPayBaseInfoObj {

    private String mPayeeId;

    public BillPayPaymentRulesInfoObj(String payeeId) {
        setRequestType(1082);
        setLoadingStatusMessageId(R.string.Please_wait);
        mPayeeId = payeeId;
    }

    public String getPayeeId() {
        return mPayeeId;
    }
}
