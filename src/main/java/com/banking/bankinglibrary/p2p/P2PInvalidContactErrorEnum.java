package com.banking.bankinglibrary.p2p;

/**
 * What is wrong with a contact the user entered: nothing, the first or last name, the email or
 * phone token, or the contact already exists under another name.
 */
public enum P2PInvalidContactErrorEnum {
    NONE,
    FIRST_NAME,
    LAST_NAME,
    INVALID_TOKEN,
    EXISTING_CONTACT;

    /** The user can fix these in the contact editor. */
    public static boolean isEditable(P2PInvalidContactErrorEnum error) {
        return FIRST_NAME == error || LAST_NAME == error || INVALID_TOKEN == error;
    }
}
