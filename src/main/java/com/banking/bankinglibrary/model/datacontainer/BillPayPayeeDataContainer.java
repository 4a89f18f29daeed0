package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.payee.Payee;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * One payee as the server returns it after reading or updating it.
 */
@Namespace(reference = "http://www.intuit.com/payment/cdm/v1")
@Root(name = "PayeeResponse", strict = false)
public class BillPayPayeeDataContainer extends BaseDataContainer {

    @Element(name = "Payee", required = false)
    private Payee payee;

    public Payee getPayee() {
        return payee;
    }
}
