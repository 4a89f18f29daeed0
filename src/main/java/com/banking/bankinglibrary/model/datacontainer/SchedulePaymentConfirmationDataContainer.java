package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.schedulepayment.Payment;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The server's answer to a scheduled or edited bill payment: the payment as it was stored.
 */
@Root(name = "paymentConfirmation", strict = false)
public class SchedulePaymentConfirmationDataContainer extends BaseDataContainer {

    @Element(name = "payment", required = false)
    private Payment payment;

    public Payment getPayment() {
        return payment;
    }
}
