package com.banking.bankinglibrary.events;

import com.banking.bankinglibrary.model.datacontainer.common.ContactInfo;

import java.io.Serializable;

/**
 * Posted once the out-of-band code was sent to a destination; polling for its result starts
 * there.
 */
public class OOBStartPollingEvent implements Serializable {

    private final ContactInfo contactInfo;

    public OOBStartPollingEvent(ContactInfo contactInfo) {
        this.contactInfo = contactInfo;
    }

    public ContactInfo getContactInfo() {
        return contactInfo;
    }
}
