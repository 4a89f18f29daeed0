/*
 * Builds the XML body that accepts a disclosure: set the three values from the disclosure being
 * accepted, then let the XML library write it in the payment namespace; there are setters only, no
 * getters.
 */
package com.banking.bankinglibrary.model.datacontainer.billpay;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * The acceptance of a bill-pay disclosure: which one (id, type) and its timestamp.
 */
@Namespace(reference = "http://www.intuit.com/payment/cdm/v1")
@Root(name = "AcceptDisclosure", strict = false)
public class AcceptDisclosureData {

    /**
     * The Java names differ from the wire names id and type, which the annotations keep.
     */
    @Element(name = "id", required = false)
    private String disclosureId;
    @Element(name = "type", required = false)
    private String disclosureType;
    @Element(name = "timestamp", required = false)
    private String timestamp;

    public void setDisclosureId(String disclosureId) { this.disclosureId = disclosureId; }
    public void setDisclosureType(String disclosureType) { this.disclosureType = disclosureType; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
}
