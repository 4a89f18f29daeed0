package com.banking.bankinglibrary.model.datacontainer.p2p;

/**
 * Where a person-to-person payment stands: value is the server's name, description the text
 * shown.
 */
public enum P2PPaymentStatusEnum {
    PENDING("PENDING", "Pending"),
    IN_PROGRESS("IN_PROGRESS", "In progress"),
    ON_HOLD("ON_HOLD", "On hold"),
    COMPLETED("COMPLETED", "Completed"),
    CANCELLED("CANCELLED", "Cancelled"),
    FAILED("FAILED", "Failed");

    private final String value;
    public final String description;

    P2PPaymentStatusEnum(String value, String description) {
        this.value = value;
        this.description = description;
    }

    public String value() {
        return value;
    }
}
