package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Verifies a high-risk out-of-band challenge: its transaction id and state handle.
 */
public class VerifyOOBHighRiskInfoObj extends BaseInfoObj {

    private String mTrnxId;
    private String mStateHandle;

    public VerifyOOBHighRiskInfoObj() {
        setRequestType(1049);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public String getTrnxId() {
        return mTrnxId;
    }

    public void setTrnxId(String trnxId) {
        mTrnxId = trnxId;
    }

    public String getStateHandle() {
        return mStateHandle;
    }

    public void setStateHandle(String stateHandle) {
        mStateHandle = stateHandle;
    }
}
