/*
 * Builds request type 1075, and its payee id is its only field written as an element, under a
 * PaymentQuery root.
 */
package com.banking.bankinglibrary.model.request.beans;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The payment history of one payee (1075), written whole as the body.
 */
@Root(name = "PaymentQuery", strict = false)
public class BillPayPayeePaymentHistoryInfoObj extends BaseInfoObj {

    /**
     * Because the element is optional, a bean built with the no-argument constructor still
     * serializes with a null payee id.
     */
    @Element(name = "payeeId", required = false)
    private String mPayeeId;

    public BillPayPayeePaymentHistoryInfoObj() {
        setRequestType(1075);
    }

    public BillPayPayeePaymentHistoryInfoObj(String payeeId) {
        // Calling this() first means both constructors set the request type the same way.
        this();
        mPayeeId = payeeId;
    }

    public String getPayeeId() {
        return mPayeeId;
    }
}
