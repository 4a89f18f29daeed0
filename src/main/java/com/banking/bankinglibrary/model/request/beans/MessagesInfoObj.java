/*
 * Builds a promotions-message request whose type comes from the enum passed to the constructor.
 * The FI id, customer id, message id and location are then filled by setters. Which of these a
 * given type needs is not enforced here. Unlike most beans in this package, it sets no
 * loading-status message id.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.utils.MessageLocation;
import com.banking.bankinglibrary.utils.MessageRequestTypeEnum;

/**
 * A promotions-message request: the account promotions (1044), an opt-out of one message (1095)
 * or the logout promotions (1096), for the FI and customer it carries.
 */
public class MessagesInfoObj extends BaseInfoObj {
    private String mFIID;
    private String mFICustomerId;
    /**
     * The message to opt out of, used by the 1095 request.
     */
    private String mMessageId;
    private MessageLocation mMessageLocation;

    public MessagesInfoObj(MessageRequestTypeEnum requestTypeEnum) {
        // Switching on a null enum throws NullPointerException, so a value must be passed.
        switch (requestTypeEnum) {
            case MESSAGE_OPTOUT:
                setRequestType(1095);
                break;
            case MESSAGE_LOGOUT:
                setRequestType(1096);
                break;
            // Every other constant falls back to 1044: MESSAGE_OPTOUT gives 1095 and
            // MESSAGE_LOGOUT gives 1096, while any other value, including one added to the enum
            // later, gives 1044.
            default:
                setRequestType(1044);
                break;
        }
    }

    public String getFIID() {
        return mFIID;
    }

    public void setFIID(String fiid) {
        mFIID = fiid;
    }

    public String getFICustomerId() {
        return mFICustomerId;
    }

    public void setFICustomerId(String fiCustomerId) {
        mFICustomerId = fiCustomerId;
    }

    public String getMessageId() {
        return mMessageId;
    }

    public void setMessageId(String messageId) {
        mMessageId = messageId;
    }

    public MessageLocation getMessageLocation() {
        return mMessageLocation;
    }

    public void setMessageLocation(MessageLocation messageLocation) {
        mMessageLocation = messageLocation;
    }
}
