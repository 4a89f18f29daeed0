/*
 * Holds one e-bill enrollment in the form Simple XML reads and writes, and is Serializable so it
 * can be passed whole. The outer class carries the payee, status and billing cycle, plus a list of
 * Token entries. Each Token pairs the values offered to the user with the values the user gives,
 * both as lists of Value. Getters return the live lists, so callers fill in answers by adding to
 * getResponseValue() on the token they change and then send the same object back. strict=false
 * lets unknown elements in the answer be skipped.
 */
package com.banking.bankinglibrary.model.datacontainer.billpay;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An e-bill enrollment for one payee: its status and billing cycle, and the form tokens the biller
 * asks for (each with its label, type, offered values and the user's answers). Sent back whole
 * with the answers filled in.
 */
@Root(name = "eBillEnrollment", strict = false)
public class EBillEnrollmentData implements Serializable {

    @Element(name = "payeeId", required = false)
    private String mPayeeId;

    @Element(name = "status", required = false)
    private String mStatus;

    @Element(name = "billingCycle", required = false)
    private String mBillingCycle;

    /**
     * Starts as an empty list, so a missing tokens element still gives callers a list to iterate;
     * setTokens(null) would undo that.
     */
    @ElementList(name = "tokens", entry = "token", required = false)
    private List<Token> mTokens = new ArrayList<>();

    public EBillEnrollmentData() {
    }

    /**
     * Only payeeId is set; status and billing cycle stay null and the token list stays empty.
     */
    public EBillEnrollmentData(String payeeId) {
        mPayeeId = payeeId;
    }

    public String getPayeeId() {
        return mPayeeId;
    }

    public void setPayeeId(String payeeId) {
        mPayeeId = payeeId;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getBillingCycle() {
        return mBillingCycle;
    }

    public void setBillingCycle(String billingCycle) {
        mBillingCycle = billingCycle;
    }

    public List<Token> getTokens() {
        return mTokens;
    }

    public void setTokens(List<Token> tokens) {
        mTokens = tokens;
    }

    /**
     * One field of the enrollment form.
     */
    @Root(name = "token", strict = false)
    public static class Token implements Serializable {

        @Element(name = "tokenId", required = false)
        private String mTokenId;

        @Element(name = "displayType", required = false)
        private String mDisplayType;

        /**
         * data=true writes the label inside a CDATA section, so markup characters in it travel
         * unescaped.
         */
        @Element(name = "displayLabel", required = false, data = true)
        private String mDisplayLabel;

        /**
         * A primitive, so a token without this element reads as false.
         */
        @Element(name = "responseRequired", required = false)
        private boolean mResponseRequired;

        /**
         * Display and response lists both use "value" entries but sit under different wrapper
         * elements, so the two never mix.
         */
        @ElementList(name = "displayValues", entry = "value", required = false)
        private List<Value> mDisplayValue = new ArrayList<>();

        @ElementList(name = "responseValues", entry = "value", required = false)
        private List<Value> mResponseValue = new ArrayList<>();

        public String getTokenId() {
            return mTokenId;
        }

        public void setTokenId(String tokenId) {
            mTokenId = tokenId;
        }

        public String getDisplayType() {
            return mDisplayType;
        }

        public void setDisplayType(String displayType) {
            mDisplayType = displayType;
        }

        public String getDisplayLabel() {
            return mDisplayLabel;
        }

        public void setDisplayLabel(String displayLabel) {
            mDisplayLabel = displayLabel;
        }

        public boolean isResponseRequired() {
            return mResponseRequired;
        }

        public void setResponseRequired(boolean responseRequired) {
            mResponseRequired = responseRequired;
        }

        public List<Value> getDisplayValue() {
            return mDisplayValue;
        }

        public void setDisplayValue(List<Value> displayValue) {
            mDisplayValue = displayValue;
        }

        public List<Value> getResponseValue() {
            return mResponseValue;
        }

        public void setResponseValue(List<Value> responseValue) {
            mResponseValue = responseValue;
        }
    }

    /**
     * One value offered for, or given to, a token.
     */
    @Root(name = "value", strict = false)
    public static class Value implements Serializable {

        @Text(required = false)
        private String mValue;

        public String getValue() {
            return mValue;
        }

        public void setValue(String value) {
            mValue = value;
        }
    }
}
