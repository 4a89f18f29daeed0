package com.banking.bankinglibrary.model.datacontainer.billpay;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * A bill-pay disclosure the user must accept: its id, type, the page with its legal text and
 * its timestamp, which are sent back on acceptance.
 */
@Namespace(reference = "http://www.intuit.com/payment/cdm/v1")
@Root(name = "Disclosure", strict = false)
public class Disclosure implements Serializable {

    @Element(name = "id", required = false)
    private String disclosureId;
    @Element(name = "type", required = false)
    private String disclosureType;
    @Element(name = "legalDisclosureUrl", required = false)
    private String legalDisclosureUrl;
    @Element(name = "timestamp", required = false)
    private String timestamp;

    public String getDisclosureId() { return disclosureId; }
    public String getDisclosureType() { return disclosureType; }
    public String getLegalDisclosureUrl() { return legalDisclosureUrl; }
    public String getTimestamp() { return timestamp; }
}
