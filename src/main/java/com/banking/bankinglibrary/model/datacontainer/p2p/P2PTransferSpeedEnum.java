package com.banking.bankinglibrary.model.datacontainer.p2p;

/**
 * How fast a person-to-person payment is delivered; transferSpeed is the name the server uses.
 */
public enum P2PTransferSpeedEnum {
    STANDARD("STANDARD"),
    NEXT_DAY("NEXT_DAY");

    public final String transferSpeed;

    P2PTransferSpeedEnum(String transferSpeed) {
        this.transferSpeed = transferSpeed;
    }
}
