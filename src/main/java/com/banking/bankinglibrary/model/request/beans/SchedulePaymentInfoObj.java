/*
 * Built in two steps. The constructor sets request type 1019, the Please_wait message and the six
 * fields passed to it, and the setters add the overnight-check fields only when they are needed.
 * Simple XML writes the fields into a namespaced payment element, and any field left null is
 * omitted.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.common.Address;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * A bill payment to schedule (request type 1019), written whole as the body: the funding account,
 * payee, amount, date, memo and e-bill, and for an overnight check the delivery method, mailing
 * address and phone number.
 */
@Namespace(reference = "http://www.intuit.com/payment/cdm/v1")
@Root(name = "payment", strict = false)
public class SchedulePaymentInfoObj extends BillPayBaseInfoObj {

    /**
     * Every value here, the amount and date included, is a string passed through unchanged, so its
     * format is up to the caller.
     */
    @Element(name = "fundingAccountId", required = false)
    private String fundingAccountId;
    @Element(name = "payeeId", required = false)
    private String payeeId;
    @Element(name = "amount", required = false)
    private String amount;
    @Element(name = "paymentDate", required = false)
    private String paymentDate;
    @Element(name = "memo", required = false)
    private String memo;
    @Element(name = "billId", required = false)
    private String billId;
    /**
     * Delivery method, address and phone number stay null unless set, and null elements are left
     * out, so a payment built without these setters has no such elements in its body.
     */
    @Element(name = "deliveryMethod", required = false)
    private String deliveryMethod;
    @Element(name = "address", required = false)
    private Address address;
    @Element(name = "phoneNumber", required = false)
    private PhoneNumber phoneNumber;

    public SchedulePaymentInfoObj(String fundingAccountId, String payeeId, String amount, String paymentDate,
                                  String memo, String billId) {
        setRequestType(1019);
        setLoadingStatusMessageId(R.string.Please_wait);
        this.fundingAccountId = fundingAccountId;
        this.payeeId = payeeId;
        this.amount = amount;
        this.paymentDate = paymentDate;
        this.memo = memo;
        this.billId = billId;
    }

    public void setDeliveryMethod(String deliveryMethod) {
        this.deliveryMethod = deliveryMethod;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setPhoneNumber(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /** The phone number sent with an overnight check. */
    @Root(name = "phoneNumber", strict = false)
    public static class PhoneNumber {

        /**
         * The number gets its own element, so it is written as a number element nested inside
         * phoneNumber.
         */
        @Element(name = "number", required = false)
        private String number;

        public void setNumber(String number) {
            this.number = number;
        }

        public String getNumber() {
            return number;
        }
    }
}
