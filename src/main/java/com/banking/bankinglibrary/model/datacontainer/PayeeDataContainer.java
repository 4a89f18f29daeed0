/*
 * Reads the Payees root into a list, each inline Payee element becoming one Payee, kept in the
 * order listed.
 */
package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.payee.Payee;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's bill-pay payees.
 */
@Namespace(reference = "http://www.intuit.com/payment/cdm/v1")
@Root(name = "Payees", strict = false)
public class PayeeDataContainer extends BaseDataContainer {

    @ElementList(inline = true, entry = "Payee", required = false)
    private List<Payee> payeeList = new ArrayList<>();

    /**
     * Replaces a null field once with an empty list that is kept, so callers never receive null
     * and all see the same list.
     */
    public List<Payee> getPayeeList() {
        if (payeeList == null) {
            payeeList = new ArrayList<>();
        }
        return payeeList;
    }
}
