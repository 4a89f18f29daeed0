package com.banking.bankinglibrary.model.datacontainer.common;

import com.banking.bankinglibrary.utils.AppConstants;

/**
 * The header row of one section of the notification centre.
 */
public class NotificationsHeadersMessages extends BaseMessage {

    public NotificationsHeadersMessages(String section) {
        super(AppConstants.MessageTypeEnum.HEADERS);
        setSection(section);
    }
}
