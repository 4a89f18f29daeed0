package com.banking.bankinglibrary.model.datacontainer.p2p;

import java.io.Serializable;

/**
 * A delivery speed offered for a payment, with its fee as text ("" while the fee is not known).
 */
public class P2PTransferSpeed implements Serializable {

    private final P2PTransferSpeedEnum deliverySpeed;
    private final String feeAmount;

    public P2PTransferSpeed(P2PTransferSpeedEnum deliverySpeed, String feeAmount) {
        this.deliverySpeed = deliverySpeed;
        this.feeAmount = (feeAmount == null) ? "" : feeAmount;
    }

    public P2PTransferSpeedEnum getDeliverySpeed() { return deliverySpeed; }
    public String getFeeAmount() { return feeAmount; }
}
