/*
 * Holds the PaymentOption elements of a payee's answer as ExpeditedPaymentOption objects.
 * inline=true means they sit directly under PaymentOptions, with no wrapping list element.
 */
package com.banking.bankinglibrary.model.datacontainer.billpay;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The expedited delivery options of a payee.
 */
@Namespace(reference = "http://www.intuit.com/payment/cdm/v1")
@Root(name = "PaymentOptions", strict = false)
public class ExpeditedPaymentOptionsDataContainer extends BaseDataContainer {

    /**
     * Starts empty, so an answer with no options gives an empty list rather than null.
     */
    @ElementList(inline = true, entry = "PaymentOption", required = false)
    private List<ExpeditedPaymentOption> paymentOptions = new ArrayList<>();

    public List<ExpeditedPaymentOption> getPaymentOptions() { return paymentOptions; }
}
