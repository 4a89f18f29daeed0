package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.payee.Payee;

/**
 * Saves the edited payee; the payee itself is the body.
 */
public class BillPayPayeeUpdateInfoObj extends BillPayBaseInfoObj {

    private Payee mPayee;

    public BillPayPayeeUpdateInfoObj(Payee payee) {
        setRequestType(1088);
        setLoadingStatusMessageId(R.string.Please_wait);
        mPayee = payee;
    }

    public Payee getPayee() {
        return mPayee;
    }
}
