package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Continues a held person-to-person payment after out-of-band verification: the payment as
 * P2PPaymentPostInfoObj writes it (its request is a payment post), with the transaction token and
 * state handle of that verification.
 */
public class P2PContinuePaymentPostInfoObj extends P2PPaymentPostInfoObj {

    private String mTrnxToken;
    private String mStateHandle;

    public P2PContinuePaymentPostInfoObj() {
        setRequestType(1053);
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
