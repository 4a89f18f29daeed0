/*
 * Request body for a disclosures query. Callers fill the two optional elements through the
 * setters, and the object is then written out as XML. It has no getters, so it only travels
 * outward.
 */
package com.banking.bankinglibrary.model.datacontainer.billpay;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Asks for the bill-pay disclosures in a language (e.g. "en") and location (e.g. "US").
 */
@Namespace(reference = "http://www.intuit.com/payment/cdm/v1")
@Root(name = "DisclosuresQuery", strict = false)
public class DisclosuresQuery {

    @Element(name = "languageCode", required = false)
    private String languageCode;
    @Element(name = "languageLocation", required = false)
    private String languageLocation;

    /**
     * Either setter may be skipped, because neither element is required.
     */
    public void setLanguageCode(String languageCode) { this.languageCode = languageCode; }
    public void setLanguageLocation(String languageLocation) { this.languageLocation = languageLocation; }
}
