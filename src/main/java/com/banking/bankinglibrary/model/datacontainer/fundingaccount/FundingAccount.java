/*
 * Reads one "FundingAccount" element in the payment namespace from XML. Every element is optional,
 * so any field may be missing. A missing string stays null and a missing "default" stays false.
 * The object is read-only, with getters only.
 */
package com.banking.bankinglibrary.model.datacontainer.fundingaccount;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * An account bill payments can be made from: its id, name, nickname and whether it is the
 * user's default.
 */
@Namespace(reference = "http://www.intuit.com/payment/cdm/v1")
@Root(name = "FundingAccount", strict = false)
public class FundingAccount implements Serializable {

    /**
     * The id element is kept under the name fundingAccId.
     */
    @Element(name = "id", required = false)
    private String fundingAccId;
    @Element(name = "name", required = false)
    private String name;
    @Element(name = "nickname", required = false)
    private String nickName;
    /**
     * The XML "default" element fills isDefault; false when absent.
     */
    @Element(name = "default", required = false)
    private boolean isDefault;
    @Element(name = "providerAccountNumber", required = false)
    private String providerAccountNumber;

    public String getFundingAccId() { return fundingAccId; }
    public String getName() { return name; }
    public String getNickName() { return nickName; }
    public boolean isDefault() { return isDefault; }
    public String getProviderAccountNumber() { return providerAccountNumber; }
}
