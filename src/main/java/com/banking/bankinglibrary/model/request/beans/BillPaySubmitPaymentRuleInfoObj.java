package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.billpay.paymentrules.PaymentRule;

/**
 * Saves a payment rule of a payee, as a new rule or over an existing one; the rule
 * is the body.
 */
public class BillPaySubmitPaymentRuleInfoObj extends BillPayBaseInfoObj {

    private String mPayeeId;
    private PaymentRule mRule;
    private boolean mCreatingNewRule;

    public BillPaySubmitPaymentRuleInfoObj() {
        setRequestType(1086);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public String getPayeeId() {
        return mPayeeId;
    }

    public void setPayeeId(String payeeId) {
        mPayeeId = payeeId;
    }

    public PaymentRule getRule() {
        return mRule;
    }

    public void setRule(PaymentRule rule) {
        mRule = rule;
    }

    public boolean isCreatingNewRule() {
        return mCreatingNewRule;
    }

    public void setCreatingNewRule(boolean creatingNewRule) {
        mCreatingNewRule = creatingNewRule;
    }
}
