/*
 * Maps one "message" XML element to four optional strings: id, event type id, creation time and
 * text. A missing element stays null.
 */
package com.banking.bankinglibrary.model.datacontainer.message;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One alert message that the MAIS service sent to the customer.
 */
@Root(name = "message", strict = false)
public class Message {

    @Element(name = "id", required = false)
    private String id;

    @Element(name = "eventTypeId", required = false)
    private String eventTypeId;

    /**
     * The timestamp is kept as the raw text sent; nothing here parses it.
     */
    @Element(name = "createdDateTime", required = false)
    private String createdDateTime;

    @Element(name = "text", required = false)
    private String text;

    public String getId() {
        return id;
    }

    public String getEventTypeId() {
        return eventTypeId;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public String getText() {
        return text;
    }
}
