package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.eBill.EBill;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The user's unpaid e-bills. An invalid container counts as holding no bills.
 */
@Root(name = "Bills", strict = false)
public class BillPayUnpaidBillsDataContainer extends BaseDataContainer {

    @ElementList(inline = true, entry = "Bill", required = false)
    private List<EBill> eBills = new ArrayList<>();

    private boolean invalid;

    public List<EBill> geteBills() {
        if (eBills == null) {
            eBills = new ArrayList<>();
        }
        return eBills;
    }

    public boolean isInvalid() {
        return invalid;
    }

    /** The bills changed at the server: bill pay asks for them again when it next shows (BillPayFragment2.refreshBillPayState). */
    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    /**
     * Puts the bills back in their natural order (see EBill.compareTo) after the payees changed.
     */
    public void postProcess() {
        Collections.sort(geteBills());
    }
}
