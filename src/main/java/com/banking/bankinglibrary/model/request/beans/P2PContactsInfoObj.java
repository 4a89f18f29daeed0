/*
 * Carries the paging inputs for the contact list request, type 1035. The caller sets the customer
 * id, offset, limit and whether a total count should come back. No bounds are checked, so each
 * value passes through exactly as set.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Asks for a page of the customer's person-to-person contacts.
 */
public class P2PContactsInfoObj extends P2PBaseInfoObj {

    private String mFICustomerId;
    /**
     * These are primitives, so an unset offset and limit both read as 0 and the count flag reads
     * false.
     */
    private int mPageOffset;
    private int mPageLimit;
    private boolean mReturnTotalContactCount;

    public P2PContactsInfoObj() {
        setRequestType(1035);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public String getFICustomerId() {
        return mFICustomerId;
    }

    public void setFICustomerId(String FICustomerId) {
        mFICustomerId = FICustomerId;
    }

    public int getPageOffset() {
        return mPageOffset;
    }

    public void setPageOffset(int pageOffset) {
        mPageOffset = pageOffset;
    }

    public int getPageLimit() {
        return mPageLimit;
    }

    public void setPageLimit(int pageLimit) {
        mPageLimit = pageLimit;
    }

    public boolean isReturnTotalContactCount() {
        return mReturnTotalContactCount;
    }

    public void setReturnTotalContactCount(boolean returnTotalContactCount) {
        mReturnTotalContactCount = returnTotalContactCount;
    }
}
