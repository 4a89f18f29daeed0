package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

/**
 * Adds one offer to the card of one rewards account (request type 1021). Both ids travel in the
 * URL; there is no body.
 */
public class PRActivateOfferInfoObj extends BaseInfoObj {

    private String mOfferId;
    private String mAccountId;

    public PRActivateOfferInfoObj() {
        setRequestType(1021);
        setLoadingStatusMessageId(R.string.Adding_Offer_To_Debit_Card);
    }

    public String getOfferId() {
        return mOfferId;
    }

    public void setOfferId(String offerId) {
        mOfferId = offerId;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public void setAccountId(String accountId) {
        mAccountId = accountId;
    }
}
