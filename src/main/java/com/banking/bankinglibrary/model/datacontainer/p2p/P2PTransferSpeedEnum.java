package com.banking.bankinglibrary.model.datacontainer.p2p;

/**
 * How fast a person-to-person payment is delivered; the constant's name is the server's, transferSpeed the words the
 * screens show ("Deliver ...", "Bob will receive the money ...").
 */
public enum P2PTransferSpeedEnum {
    STANDARD("within 3 business days"),
    NEXT_DAY("by the next business day");

    public final String transferSpeed;

    P2PTransferSpeedEnum(String transferSpeed) {
        this.transferSpeed = transferSpeed;
    }
}
