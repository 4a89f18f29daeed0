/*
 * Reads the user's e-bills from a Bills root, each inline Bill element becoming one EBill in the
 * order the server lists them.
 */
package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.eBill.EBill;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's e-bills, as the server lists them.
 */
@Root(name = "Bills", strict = false)
public class EBillsDataContainer extends BaseDataContainer {

    @ElementList(inline = true, entry = "Bill", required = false)
    private List<EBill> eBills = new ArrayList<>();

    /**
     * Replaces a null field with a new empty list and keeps it, so callers always get a list they
     * can iterate.
     */
    public List<EBill> geteBills() {
        if (eBills == null) {
            eBills = new ArrayList<>();
        }
        return eBills;
    }
}
