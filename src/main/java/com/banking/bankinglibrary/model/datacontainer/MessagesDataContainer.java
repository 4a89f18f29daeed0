package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.utils.MessageLocation;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The promotion messages of the customer, each meant for one screen location.
 */
@Root(name = "Messages", strict = false)
public class MessagesDataContainer extends BaseDataContainer {

    @ElementList(inline = true, entry = "message", required = false)
    private List<MessageDataContainer> messages = new ArrayList<>();

    public List<MessageDataContainer> getMessages() {
        if (messages == null) {
            messages = new ArrayList<>();
        }
        return messages;
    }

    /**
     * The messages for the given locations, in the order the locations are given.
     */
    public List<MessageDataContainer> getMessagesByLocations(MessageLocation... locations) {
        List<MessageDataContainer> found = new ArrayList<>();
        for (MessageLocation location : locations) {
            for (MessageDataContainer message : getMessages()) {
                if (location.name().equals(message.getLocation())) {
                    found.add(message);
                }
            }
        }
        return found;
    }

    /**
     * The first message for the location, or null.
     */
    public MessageDataContainer getMessageForSingleLocation(MessageLocation location) {
        List<MessageDataContainer> found = getMessagesByLocations(location);
        return found.isEmpty() ? null : found.get(0);
    }
}
