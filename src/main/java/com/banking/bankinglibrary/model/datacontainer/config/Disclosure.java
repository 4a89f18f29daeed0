package com.banking.bankinglibrary.model.datacontainer.config;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * One disclosure on the customer's record: its type, the institution, the product user (account)
 * it is for and its status, "Y" once accepted and "N" otherwise. The same object is sent back
 * when the status changes.
 */
@Root(name = "disclosure", strict = false)
public class Disclosure implements Serializable {

    @Element(name = "type", required = false) private String type;
    @Element(name = "fiId", required = false) private String institutionId;
    @Element(name = "productUserGuid", required = false) private String productUserGuid;
    @Element(name = "status", required = false) private String status;

    public Disclosure() {
    }

    public Disclosure(String type, String institutionId, String productUserGuid) {
        this.type = type;
        this.institutionId = institutionId;
        this.productUserGuid = productUserGuid;
    }

    public String getType() { return type; }
    public String getInstitutionId() { return institutionId; }
    public String getProductUserGuid() { return productUserGuid; }
    public String getStatus() { return status; }

    public boolean isAccepted() { return "Y".equalsIgnoreCase(status); }

    public void setAccepted(boolean accepted) { status = accepted ? "Y" : "N"; }

    @Override
    public String toString() {
        return "Disclosure{type='" + type + "', status='" + status + "'}";
    }
}
