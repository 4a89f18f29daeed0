package com.banking.bankinglibrary.model.datacontainer.BusinessDate;

import java.io.Serializable;
import java.util.Date;

/**
 * One day a bill payment can be made on: the date the payment is sent and the date it is
 * expected to arrive (null when the answer gives none).
 */
public class BusinessDate implements Serializable {

    private final Date paymentDate;
    private final Date expectedDeliveryDate;

    public BusinessDate(Date paymentDate, Date expectedDeliveryDate) {
        this.paymentDate = paymentDate;
        this.expectedDeliveryDate = expectedDeliveryDate;
    }

    public Date getPaymentDate() {
        return paymentDate;
    }

    public Date getExpectedDeliveryDate() {
        return expectedDeliveryDate;
    }
}
