/*
 * Holds the user's payment list as parsed from a payments element, together with the server's
 * lastUpdatedDate attribute, and lets callers drop payments by id. The list is inline, so each
 * payment element sits directly under the root.
 */
package com.banking.bankinglibrary.model.datacontainer.p2p;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The user's person-to-person payments.
 */
@Root(name = "payments", strict = false)
public class P2PPaymentsDataContainer extends BaseDataContainer {

    @ElementList(inline = true, entry = "payment", required = false)
    private List<P2PPaymentDataContainer> payments = new ArrayList<>();

    /** When the server last updated the list ("MM-dd-yyyy HH:mm:ss Z"). */
    @Attribute(required = false)
    private String lastUpdatedDate;

    public String getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public List<P2PPaymentDataContainer> getPayments() {
        // Swaps a null list for an empty one, so getPayments and removePayment never hand out or
        // walk a null list.
        if (payments == null) {
            payments = new ArrayList<>();
        }
        return payments;
    }

    /** Removes the payments with this id. */
    public void removePayment(String paymentId) {
        // Removal goes through the iterator, because removing through the list during a for-each
        // loop would throw ConcurrentModificationException. Every match is removed, not just the
        // first, and a null paymentId removes nothing.
        Iterator<P2PPaymentDataContainer> i = getPayments().iterator();
        while (i.hasNext()) {
            String id = i.next().getId();
            if (id != null && id.equals(paymentId)) {
                i.remove();
            }
        }
    }
}
