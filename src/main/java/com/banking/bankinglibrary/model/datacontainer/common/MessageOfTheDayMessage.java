package com.banking.bankinglibrary.model.datacontainer.common;

import com.banking.bankinglibrary.utils.AppConstants;

/**
 * The FI's message of the day, shown first in the notification centre.
 */
public class MessageOfTheDayMessage extends BaseMessage {

    public MessageOfTheDayMessage() {
        super(AppConstants.MessageTypeEnum.MESSAGE_OF_THE_DAY);
    }
}
