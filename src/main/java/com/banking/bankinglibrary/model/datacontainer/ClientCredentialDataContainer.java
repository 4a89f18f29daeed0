package com.banking.bankinglibrary.model.datacontainer;

/**
 * A refused sign-in: the server's error, the MFA status it names (for example "INVALID") and how
 * many attempts were made.
 */
public class ClientCredentialDataContainer extends ErrorDataContainer {
    private String mfaStatus;
    private int attemptCount;

    public String getMFAStatus() {
        return mfaStatus;
    }

    public void setMFAStatus(String mfaStatus) {
        this.mfaStatus = mfaStatus;
    }

    public int getAttemptCount() {
        return attemptCount;
    }

    public void setAttemptCount(int attemptCount) {
        this.attemptCount = attemptCount;
    }
}
