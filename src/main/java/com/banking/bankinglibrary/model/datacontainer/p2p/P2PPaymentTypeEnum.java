package com.banking.bankinglibrary.model.datacontainer.p2p;

/**
 * The user's side of a person-to-person payment, as money or as a gift card.
 */
public enum P2PPaymentTypeEnum {
    SENDER,
    RECEIVER,
    SENDER_GIFT_CARD,
    RECEIVER_GIFT_CARD
}
