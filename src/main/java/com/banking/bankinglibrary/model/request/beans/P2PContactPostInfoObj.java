/*
 * Holds the two inputs of a contact-add request. The constructor tags the object with request type
 * 1039 and the Please_wait loading message, and the caller then sets the customer id and the
 * contact before sending.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactDataContainer;

/**
 * Adds a person-to-person contact of the customer; the contact is the body.
 */
public class P2PContactPostInfoObj extends P2PBaseInfoObj {

    private String mFICustomerId;
    /**
     * The setter stores the reference it is given, so later changes to that container show up in
     * this request.
     */
    private P2PContactDataContainer mContact;

    public P2PContactPostInfoObj() {
        setRequestType(1039);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public String getFICustomerId() {
        return mFICustomerId;
    }

    public void setFICustomerId(String FICustomerId) {
        mFICustomerId = FICustomerId;
    }

    public P2PContactDataContainer getContact() {
        return mContact;
    }

    public void setContact(P2PContactDataContainer contact) {
        mContact = contact;
    }
}
