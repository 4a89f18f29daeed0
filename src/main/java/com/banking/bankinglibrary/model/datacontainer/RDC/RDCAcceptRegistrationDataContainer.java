package com.banking.bankinglibrary.model.datacontainer.RDC;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The answer to accepting the remote deposit terms: the registration status (e.g. "ERROR"), the
 * most a deposit may be, and a page (XHTML) to show the user.
 */
@Root(name = "registration", strict = false)
public class RDCAcceptRegistrationDataContainer extends BaseDataContainer {

    @Element(name = "registrationStatus", required = false)
    private String registrationStatus;
    @Element(name = "maxDepositAmount", required = false)
    private String maxDepositAmount;
    @Element(name = "xhtml", required = false, data = true)
    private String xhtml;

    public String getRegistrationStatus() { return registrationStatus; }
    public String getMaxDepositAmount() { return maxDepositAmount; }
    public String getXHTML() { return xhtml; }
}
