/*
 * Builds request type 1074, created empty and filled through setters: the FI and customer ids, the
 * disclosure type, the update date and two flags. mAccepted carries the customer's answer.
 * mExistingDisclosure chooses between updating a stored disclosure and adding a new one. Both
 * flags default to false, so a bean whose flags are never set reads as a new, not accepted
 * disclosure.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Records the e-sign (or marketing) disclosure answer of the customer: its type,
 * the date and whether it was accepted; an existing disclosure is updated, a new one added.
 */
public class ESignDisclosureInfoObj extends BaseInfoObj {

    private String mFIID;
    private String mFICustomerId;
    /**
     * Free text; nothing here limits it to the e-sign or marketing kinds.
     */
    private String mDisclosureType;
    /**
     * Kept as text; no date format is checked here.
     */
    private String mUpdatedDate;
    private boolean mAccepted;
    private boolean mExistingDisclosure;

    public ESignDisclosureInfoObj() {
        setRequestType(1074);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public String getFIID() {
        return mFIID;
    }

    public void setFIID(String FIID) {
        mFIID = FIID;
    }

    public String getFICustomerId() {
        return mFICustomerId;
    }

    public void setFICustomerId(String FICustomerId) {
        mFICustomerId = FICustomerId;
    }

    public String getDisclosureType() {
        return mDisclosureType;
    }

    public void setDisclosureType(String disclosureType) {
        mDisclosureType = disclosureType;
    }

    public String getUpdatedDate() {
        return mUpdatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        mUpdatedDate = updatedDate;
    }

    /**
     * The getter is hasAccepted, not isAccepted; callers must use this name.
     */
    public boolean hasAccepted() {
        return mAccepted;
    }

    public void setAccepted(boolean accepted) {
        mAccepted = accepted;
    }

    public boolean isExistingDisclosure() {
        return mExistingDisclosure;
    }

    /**
     * Set it to true only when a disclosure of this type already exists for the customer;
     * otherwise the default of false asks for a new one.
     */
    public void setExistingDisclosure(boolean existingDisclosure) {
        mExistingDisclosure = existingDisclosure;
    }
}
