package com.banking.bankinglibrary.model.request.beans;

/**
 * Base of the bill-pay request beans. The priority orders the bill-pay start-up batches (1 goes
 * before 2); a bean that sets none gets 3, like any other request.
 */
public class BillPayBaseInfoObj extends BaseInfoObj {
    private int mPriority = 3;

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }
}
