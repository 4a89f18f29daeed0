/*
 * Holds seven optional string forms of one account number, read straight from the accounts answer
 * and Serializable so the whole set can be written with Java serialization.
 */
package com.banking.bankinglibrary.model.datacontainer.account;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * The forms of one account's number, as the accounts answer gives them.
 */
@Root(name = "accountNumber", strict = false)
public class AccountNumber implements Serializable {
    /**
     * Element names default to the field names, so hostValue comes from <hostValue>; an absent
     * element leaves its field null.
     */
    @Element(required = false) private String hostValue;
    @Element(required = false) private String displayValue;
    @Element(required = false) private String billPayValue;
    @Element(required = false) private String pfmValue;
    @Element(required = false) private String plasticCardValue;
    @Element(required = false) private String rdcValue;
    /**
     * Kept apart from hostValue; the two can differ, so pick the form a caller needs rather than
     * treating them as one.
     */
    @Element(required = false) private String rawHostValue;

    /**
     * Plain accessors that neither check nor reformat; each getter returns exactly what the answer
     * or the matching setter stored.
     */
    public String getHostValue() { return hostValue; }
    public void setHostValue(String hostValue) { this.hostValue = hostValue; }
    public String getDisplayValue() { return displayValue; }
    public void setDisplayValue(String displayValue) { this.displayValue = displayValue; }
    public String getBillPayValue() { return billPayValue; }
    public void setBillPayValue(String billPayValue) { this.billPayValue = billPayValue; }
    public String getPfmValue() { return pfmValue; }
    public void setPfmValue(String pfmValue) { this.pfmValue = pfmValue; }
    public String getPlasticCardValue() { return plasticCardValue; }
    public void setPlasticCardValue(String plasticCardValue) { this.plasticCardValue = plasticCardValue; }
    public String getRdcValue() { return rdcValue; }
    public void setRdcValue(String rdcValue) { this.rdcValue = rdcValue; }
    public String getRawHostValue() { return rawHostValue; }
    public void setRawHostValue(String rawHostValue) { this.rawHostValue = rawHostValue; }
}
