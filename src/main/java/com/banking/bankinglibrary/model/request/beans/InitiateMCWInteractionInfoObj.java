/*
 * Builds request type 1071 with the wait message and holds an MCW transaction. The reference is
 * stored as given, so later changes to that transaction show through getTransaction.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.mcw.MCWTransaction;

/**
 * Starts an MCW (cardless ATM) interaction for a transaction.
 */
public class InitiateMCWInteractionInfoObj extends BaseInfoObj {

    private MCWTransaction mTransaction;

    public InitiateMCWInteractionInfoObj() {
        setRequestType(1071);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public MCWTransaction getTransaction() {
        return mTransaction;
    }

    public void setTransaction(MCWTransaction transaction) {
        mTransaction = transaction;
    }
}
