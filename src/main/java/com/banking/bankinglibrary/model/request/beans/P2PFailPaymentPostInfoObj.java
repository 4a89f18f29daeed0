package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Reports a failed out-of-band verification of a held person-to-person payment: the payment as
 * P2PPaymentPostInfoObj writes it (its request is a payment post), with the transaction token and
 * state handle of that verification.
 */
public class P2PFailPaymentPostInfoObj extends P2PPaymentPostInfoObj {

    private String mTrnxToken;
    private String mStateHandle;

    public P2PFailPaymentPostInfoObj() {
        setRequestType(1054);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public String getTrnxToken() {
        return mTrnxToken;
    }

    public void setTrnxToken(String trnxToken) {
        mTrnxToken = trnxToken;
    }

    public String getStateHandle() {
        return mStateHandle;
    }

    public void setStateHandle(String stateHandle) {
        mStateHandle = stateHandle;
    }
}
