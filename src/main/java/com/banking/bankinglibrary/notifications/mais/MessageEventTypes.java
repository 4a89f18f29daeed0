package com.banking.bankinglibrary.notifications.mais;

import com.banking.bankinglibrary.model.datacontainer.subscription.EventTypeEnum;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The alert event types the MAIS service offers the FI.
 */
@Root(name = "messageEventTypes", strict = false)
public class MessageEventTypes {

    @ElementList(inline = true, required = false, entry = "messageEventType")
    private List<MessageEventType> mEventTypes = new ArrayList<>();

    public List<MessageEventType> getEventTypes() {
        return mEventTypes;
    }

    /**
     * True when a listed event type's id names this type.
     */
    public boolean contains(EventTypeEnum eventType) {
        for (MessageEventType type : mEventTypes) {
            if (eventType != null && eventType.name().equals(type.getId())) {
                return true;
            }
        }
        return false;
    }
}
