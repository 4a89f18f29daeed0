package com.banking.bankinglibrary.model.datacontainer.billpay;

import com.banking.bankinglibrary.model.datacontainer.BusinessDate.BusinessDate;

/**
 * The standard way to deliver a bill payment: its label and the business date it would go on.
 */
public class StandardPaymentOption {

    private final String deliveryMethod;
    private final BusinessDate businessDate;

    public StandardPaymentOption(String deliveryMethod, BusinessDate businessDate) {
        this.deliveryMethod = deliveryMethod;
        this.businessDate = businessDate;
    }

    public String getDeliveryMethod() { return deliveryMethod; }
    public BusinessDate getBusinessDate() { return businessDate; }
}
