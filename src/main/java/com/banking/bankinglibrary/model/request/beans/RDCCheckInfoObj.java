/*
 * Sent as request type 1016 with the Please_wait message. Simple XML writes only the @Element
 * fields into the RDCCheck root, so the unannotated account and session ids stay out of the body.
 * The body fields have setters but no getters, since only the serializer reads them.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Sends a check image with its amount for evaluation. The account id goes in the URL and the RDC
 * session id in a header; the rest is the body.
 */
@Root(name = "RDCCheck", strict = false)
public class RDCCheckInfoObj extends BaseInfoObj {

    private String mAccountId;
    private String mRDCSessionId;
    /**
     * With required=false, a null field is left out of the written XML, so body fields that were
     * never set are omitted.
     */
    @Element(name = "rdcAccountValue", required = false)
    private String mRDCAccountValue;
    /**
     * The amount is a string and passes through with no parsing or formatting.
     */
    @Element(name = "amount", required = false)
    private String mAmount;
    /**
     * A primitive is never null, so isVerify is always written, as false unless it was set.
     */
    @Element(name = "isVerify", required = false)
    private boolean mIsVertify;
    @Element(name = "imageGenerator", required = false)
    private String mImageGenerator;
    @Element(name = "imageData", required = false)
    private String mImageData;
    @Element(name = "additionalImageData", required = false)
    private String mAdditionalImageData;

    public RDCCheckInfoObj() {
        setRequestType(1016);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public String getAccountId() {
        return mAccountId;
    }

    public void setAccountId(String accountId) {
        mAccountId = accountId;
    }

    public String getRDCSessionId() {
        return mRDCSessionId;
    }

    public void setRDCSessionId(String RDCSessionId) {
        mRDCSessionId = RDCSessionId;
    }

    public void setRDCAccountValue(String RDCAccountValue) {
        mRDCAccountValue = RDCAccountValue;
    }

    public void setAmount(String amount) {
        mAmount = amount;
    }

    public void setIsVertify(boolean isVertify) {
        mIsVertify = isVertify;
    }

    public void setImageGenerator(String imageGenerator) {
        mImageGenerator = imageGenerator;
    }

    public void setImageData(String imageData) {
        mImageData = imageData;
    }

    public void setAdditionalImageData(String additionalImageData) {
        mAdditionalImageData = additionalImageData;
    }
}
