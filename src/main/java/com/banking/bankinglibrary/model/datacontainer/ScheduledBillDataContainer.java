/*
 * Maps the <Payments> answer, in its payment namespace, onto a list of Payment entries plus a
 * client-side stale flag.
 */
package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.schedulepayment.Payment;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's scheduled bill payments; invalidated once a change makes the list stale.
 */
@Namespace(reference = "http://www.intuit.com/payment/cdm/v1")
@Root(name = "Payments", strict = false)
public class ScheduledBillDataContainer extends BaseDataContainer {

    /**
     * Inline: each <payment> sits directly under <Payments>.
     */
    @ElementList(inline = true, entry = "payment", required = false)
    private List<Payment> paymentList = new ArrayList<>();
    /**
     * Has no XML annotation, so parsing leaves it false; only setInvalidated changes it.
     */
    private boolean invalidated;

    public List<Payment> getPaymentList() {
        // Replaces a null list with an empty one and keeps it, so later calls return that same
        // list.
        if (paymentList == null) {
            paymentList = new ArrayList<>();
        }
        return paymentList;
    }

    public boolean isInvalidated() { return invalidated; }
    public void setInvalidated(boolean invalidated) { this.invalidated = invalidated; }
}
