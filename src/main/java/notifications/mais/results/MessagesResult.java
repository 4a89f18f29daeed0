/*
 * Wraps the messages returned by a GET_MESSAGES call. The constructor fixes the event, so handlers
 * can tell this result apart through getEvent.
 */
package notifications.mais.results;

import com.banking.bankinglibrary.model.datacontainer.message.Messages;
import com.banking.bankinglibrary.notifications.mais.MAISEventEnum;

/**
 * Answer of a GET_MESSAGES request.
 */
public class MessagesResult extends MAISResponse {

    private final Messages messages;

    public MessagesResult(Messages messages) {
        super(MAISEventEnum.GET_MESSAGES);
        this.messages = messages;
    }

    public Messages getMessages() {
        return messages;
    }
}
