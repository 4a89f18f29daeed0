/*
 * Holds the PaymentRule elements of one payee's rules answer as a list. The payee id is added by
 * the caller, since that field is not mapped from XML.
 */
package com.banking.bankinglibrary.model.datacontainer.billpay;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.billpay.paymentrules.PaymentRule;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment rules of one payee.
 */
@Namespace(reference = "http://www.intuit.com/payment/cdm/v1")
@Root(name = "PaymentRules", strict = false)
public class PaymentRulesDataContainer extends BaseDataContainer {

    /**
     * Has no XML annotation, so it is never read from the answer and stays null until setPayeeId
     * is called.
     */
    private String payeeId;
    @ElementList(inline = true, entry = "PaymentRule", required = false)
    private List<PaymentRule> paymentRules = new ArrayList<>();

    public String getPayeeId() { return payeeId; }
    public void setPayeeId(String payeeId) { this.payeeId = payeeId; }

    public List<PaymentRule> getPaymentRules() {
        // Replaces a null list with an empty one, so callers can iterate without a null check.
        if (paymentRules == null) {
            paymentRules = new ArrayList<>();
        }
        return paymentRules;
    }
}
