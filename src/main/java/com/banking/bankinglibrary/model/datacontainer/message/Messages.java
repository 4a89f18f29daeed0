/*
 * Wraps the "Messages" XML root and collects its "message" children into a list of Message.
 */
package com.banking.bankinglibrary.model.datacontainer.message;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The alert message history of the MAIS service.
 */
@Root(name = "Messages", strict = false)
public class Messages {

    /**
     * Inline means each "message" element sits directly under the root. When there are none, the
     * list starts empty.
     */
    @ElementList(inline = true, required = false, entry = "message")
    private List<Message> mMessages = new ArrayList<>();

    public List<Message> getMessages() {
        return mMessages;
    }
}
