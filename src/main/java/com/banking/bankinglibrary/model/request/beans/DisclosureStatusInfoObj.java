package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.config.Disclosure;

/**
 * Sends the status of a disclosure for its product user: the disclosure itself
 * is the body, marked accepted or not.
 */
public class DisclosureStatusInfoObj extends BaseInfoObj {

    private Disclosure mDisclosure;

    public DisclosureStatusInfoObj(Disclosure disclosure, boolean accepted) {
        setRequestType(1092);
        setLoadingStatusMessageId(R.string.Please_wait);
        mDisclosure = disclosure;
        if (disclosure != null) {
            disclosure.setAccepted(accepted);
        }
    }

    public Disclosure getDisclosure() {
        return mDisclosure;
    }

    /** The FI of the disclosure. */
    public String getFIID() {
        return mDisclosure == null ? null : mDisclosure.getInstitutionId();
    }

    /** The product user (account) the disclosure is for. */
    public String getProductUserGUID() {
        return mDisclosure == null ? null : mDisclosure.getProductUserGuid();
    }
}
