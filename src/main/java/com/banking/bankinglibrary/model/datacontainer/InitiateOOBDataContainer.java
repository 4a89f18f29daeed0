package com.banking.bankinglibrary.model.datacontainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The state of an out-of-band check being polled: its MFA status (INITIATED while the user has not
 * answered yet) and how many wrong answers were given so far.
 */
@Root(name = "initiateOOB", strict = false)
public class InitiateOOBDataContainer extends BaseDataContainer {

    @Element(name = "status", required = false)
    private String mMFAStatus;

    @Element(name = "invalidAttempts", required = false)
    private int mInvalidAttempts;

    public String getMFAStatus() {
        return mMFAStatus;
    }

    public void setMFAStatus(String mfaStatus) {
        mMFAStatus = mfaStatus;
    }

    public int getInvalidAttempts() {
        return mInvalidAttempts;
    }

    public void setInvalidAttempts(int invalidAttempts) {
        mInvalidAttempts = invalidAttempts;
    }
}
