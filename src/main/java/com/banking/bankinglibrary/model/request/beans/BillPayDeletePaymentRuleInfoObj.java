/*
 * Request type 1087 takes the payee and rule ids once, at construction, and with no setters they
 * cannot change afterwards.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Deletes a payment rule of a payee.
 */
public class BillPayDeletePaymentRuleInfoObj extends BillPayBaseInfoObj {

    private String mPayeeId;
    private String mRuleId;

    public BillPayDeletePaymentRuleInfoObj(String payeeId, String ruleId) {
        setRequestType(1087);
        setLoadingStatusMessageId(R.string.Please_wait);
        mPayeeId = payeeId;
        mRuleId = ruleId;
    }

    public String getPayeeId() {
        return mPayeeId;
    }

    public String getRuleId() {
        return mRuleId;
    }
}
