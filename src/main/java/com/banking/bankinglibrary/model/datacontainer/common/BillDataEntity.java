package com.banking.bankinglibrary.model.datacontainer.common;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * One kind of bill-pay data (Account, Payment, Bill, Payee) and whether the server's copy of it
 * is fresh, i.e. ready to be read.
 */
@Namespace(reference = "http://www.intuit.com/payment/cdm/v1")
@Root(name = "Entity", strict = false)
public class BillDataEntity implements Serializable {

    @Element(name = "name", required = false)
    private String name;
    @Element(name = "fresh", required = false)
    private boolean fresh;

    public String getName() {
        return name;
    }

    public boolean isFresh() {
        return fresh;
    }
}
