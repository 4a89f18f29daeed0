/*
 * Maps one payment element from the server onto read-only fields through Simple XML annotations.
 * Every element is optional, so any object field may be null after parsing. Amounts and fees are
 * P2PMoney. Type, status, verification channel and speed are enums read from the element text, and
 * the two account elements are parsed as P2PAccountDataContainer. P2PPaymentFeeDataContainer
 * reuses this type for its standard and expedited quotes.
 */
package com.banking.bankinglibrary.model.datacontainer.p2p;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One person-to-person payment: its id and provider's id, the user's side (type), status and
 * how a held payment is verified, the amount and fee, the speed, the account it comes from or
 * goes to, the sender's name, the contact and token it was sent to, the message, the second
 * factor token and whether it may still be cancelled.
 */
@Root(name = "payment", strict = false)
public class P2PPaymentDataContainer extends BaseDataContainer {

    @Element(name = "id", required = false)
    private String id;
    @Element(name = "providerId", required = false)
    private String providerId;
    @Element(name = "paymentType", required = false)
    private P2PPaymentTypeEnum paymentType;
    /**
     * The element text is matched against the constant name, such as ON_HOLD, not against the
     * enum's description, which is only for display.
     */
    @Element(name = "status", required = false)
    private P2PPaymentStatusEnum status;
    @Element(name = "mitigationChannel", required = false)
    private P2PMitigationChannelEnum mitigationChannel;
    @Element(name = "amount", required = false)
    private P2PMoney amount;
    @Element(name = "paymentFee", required = false)
    private P2PMoney paymentFee;
    /**
     * Read as STANDARD or NEXT_DAY by constant name. The enum's transferSpeed text is the display
     * wording, not the server's value.
     */
    @Element(name = "transferSpeed", required = false)
    private P2PTransferSpeedEnum transferSpeed;
    @Element(name = "fromAccount", required = false)
    private P2PAccountDataContainer fromAccount;
    @Element(name = "depositAccount", required = false)
    private P2PAccountDataContainer depositAccount;
    @Element(name = "senderName", required = false)
    private String senderName;
    @Element(name = "sentToContact", required = false)
    private String sentToContact;
    @Element(name = "sentToEmailToken", required = false)
    private String sentToEmailToken;
    @Element(name = "sentToPhoneToken", required = false)
    private String sentToPhoneToken;
    @Element(name = "sentToAccountToken", required = false)
    private String sentToAccountToken;
    @Element(name = "messageText", required = false)
    private String messageText;
    @Element(name = "secondFactorToken", required = false)
    private String secondFactorToken;
    /**
     * This is a primitive boolean, so a missing element leaves it false, and the payment then
     * reads as not cancelable.
     */
    @Element(name = "cancelable", required = false)
    private boolean cancelable;

    public String getId() { return id; }
    public String getProviderId() { return providerId; }
    public P2PPaymentTypeEnum getPaymentType() { return paymentType; }
    public P2PPaymentStatusEnum getStatus() { return status; }
    public P2PMitigationChannelEnum getMitigationChannel() { return mitigationChannel; }
    public P2PMoney getAmount() { return amount; }
    public P2PMoney getPaymentFee() { return paymentFee; }
    public P2PTransferSpeedEnum getTransferSpeed() { return transferSpeed; }
    public P2PAccountDataContainer getFromAccount() { return fromAccount; }
    public P2PAccountDataContainer getDepositAccount() { return depositAccount; }
    public String getSenderName() { return senderName; }
    public String getSentToContact() { return sentToContact; }
    public String getSentToEmailToken() { return sentToEmailToken; }
    public String getSentToPhoneToken() { return sentToPhoneToken; }
    public String getSentToAccountToken() { return sentToAccountToken; }
    public String getMessageText() { return messageText; }
    public String getSecondFactorToken() { return secondFactorToken; }
    public boolean isCancelable() { return cancelable; }
}
