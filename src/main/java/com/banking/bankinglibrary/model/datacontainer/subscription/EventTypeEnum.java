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
     * Account feature bits an event type needs; none of these needs any.
     */
    public int getRequiredFlags() {
        return 0;
    }
}
