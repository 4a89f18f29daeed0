package com.banking.bankinglibrary.utils;

public enum MessageRequestTypeEnum {
    MESSAGES,
    MESSAGE_OPTOUT,
    MESSAGE_LOGOUT;

    // get an array of all available request types
    public static MessageRequestTypeEnum[] getAllTypes() {
        // Returns a fresh array on each call. Keep it in step with the constants when adding one.
        return new MessageRequestTypeEnum[]{ MESSAGES, MESSAGE_OPTOUT, MESSAGE_LOGOUT };
    }
}
