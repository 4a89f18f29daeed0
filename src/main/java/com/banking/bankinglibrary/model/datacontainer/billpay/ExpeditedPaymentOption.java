package com.banking.bankinglibrary.model.datacontainer.billpay;

import com.banking.bankinglibrary.billpay.BillPayType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * A faster way to deliver a payment to a payee: how (electronic or overnight check), its fee,
 * the date it would be sent and the date it would arrive (both yyyy-MM-dd).
 */
@Namespace(reference = "http://www.intuit.com/payment/cdm/v1")
@Root(name = "PaymentOption", strict = false)
public class ExpeditedPaymentOption {

    @Element(name = "deliveryMethod", required = false)
    private BillPayType.PaymentDeliveryMethod deliveryMethod;
    @Element(name = "feeAmount", required = false)
    private String feeAmount;
    @Element(name = "nextPaymentDate", required = false)
    private String nextPaymentDate;
    @Element(name = "expectedDeliveryDate", required = false)
    private String expectedDeliveryDate;

    public BillPayType.PaymentDeliveryMethod getDeliveryMethod() { return deliveryMethod; }
    public String getFeeAmount() { return feeAmount; }
    public String getNextPaymentDate() { return nextPaymentDate; }
    public String getExpectedDeliveryDate() { return expectedDeliveryDate; }
}
