package com.banking.bankinglibrary.model.datacontainer.p2p;

/**
 * Where a contact of the payment screen comes from, in the order the list shows them.
 */
public enum P2PContactCategoryEnum {
    RECENT_CONTACT,
    POPMONEY_CONTACT,
    LOCAL_CONTACT
}
