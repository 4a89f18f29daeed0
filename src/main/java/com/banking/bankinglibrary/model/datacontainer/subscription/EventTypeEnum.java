package com.banking.bankinglibrary.model.datacontainer.subscription;

/**
 * Alert event types of the MAIS service, named as the service's event type IDs.
 */
public enum EventTypeEnum {
    HIGHBAL,
    LOWBAL,
    LRGDPST,
    LRGWDRWL,
    SCHTRNSFR,
    PERBAL,
    PRSNL,
    PAYDUE,
    PAYOVERDUE,
    MATURE,
    CHECKCLR,
    CASEmail_old,
    UNKNOWN;

    /**
     * An ID that names no constant gives UNKNOWN.
     */
    public static EventTypeEnum fromString(String id) {
        for (EventTypeEnum type : values()) {
            if (type.name().equals(id)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public boolean isSupported() {
        return this != UNKNOWN;
    }

    /**
     * Account feature bits an event type needs: MATURE needs bit 1 (the account has a maturity
     * date); the others need none.
     */
    public int getRequiredFlags() {
        return this == MATURE ? 1 : 0;
    }
}
