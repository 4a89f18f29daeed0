package com.banking.bankinglibrary.model.datacontainer.p2p;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The fees of a payment about to be sent, as the payment it would be at standard and at
 * expedited (next day) speed.
 */
@Root(name = "paymentFee", strict = false)
public class P2PPaymentFeeDataContainer extends BaseDataContainer {

    @Element(name = "id", required = false)
    private String id;
    @Element(name = "providerId", required = false)
    private String providerId;
    @Element(name = "status", required = false)
    private String status;
    @Element(name = "standardPayment", required = false)
    private P2PPaymentDataContainer standardPayment;
    @Element(name = "expeditedPayment", required = false)
    private P2PPaymentDataContainer expeditedPayment;

    public String getId() { return id; }
    public String getProviderId() { return providerId; }
    public String getStatus() { return status; }
    public P2PPaymentDataContainer getStandardPayment() { return standardPayment; }
    public P2PPaymentDataContainer getExpeditedPayment() { return expeditedPayment; }
}
