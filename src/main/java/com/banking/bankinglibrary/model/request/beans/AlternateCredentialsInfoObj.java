/*
 * Fills three optional elements under the alternateCredentialRequest root. Simple XML leaves out
 * any element whose field is null when it writes the body.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.account.AlternateCredential;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Creates an alternate credential (fingerprint enrollment) for the customer; this object is the
 * body: the FI, the customer and the credential.
 */
@Root(name = "alternateCredentialRequest", strict = false)
public class AlternateCredentialsInfoObj extends BaseInfoObj {

    @Element(name = "fiId", required = false)
    private String mFIID;
    @Element(name = "fiCustomerId", required = false)
    private String mFICustomerId;
    @Element(name = "alternateCredential", required = false)
    private AlternateCredential mAlternateCredential;

    /**
     * Sets request type 1058 and shows Please_wait while the request runs. Neither the type nor
     * the message goes into the body.
     */
    public AlternateCredentialsInfoObj() {
        setRequestType(1058);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public String getFIID() { return mFIID; }
    public void setFIID(String fiid) { mFIID = fiid; }
    public String getFICustomerId() { return mFICustomerId; }
    public void setFICustomerId(String fiCustomerId) { mFICustomerId = fiCustomerId; }
    /**
     * The credential has a setter but no getter, so it is read only when the bean is written as
     * XML.
     */
    public void setAlternateCredential(AlternateCredential alternateCredential) { mAlternateCredential = alternateCredential; }
}
