package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.datacontainer.p2p.P2PMoney;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A person-to-person payment post (1037) or its fee lookup (1038), written whole as the body; the
 * customer id goes into the URL only. The payment: the account it comes from, the amount, the
 * speed, the contact token it goes to (type and id), the message and the second factor token.
 */
@Root(name = "Payment", strict = false)
public class P2PPaymentPostInfoObj extends P2PBaseInfoObj {

    private transient String mFICustomerId;
    @Element(name = "fromAccountId", required = false)
    private String mFromAccountId;
    @Element(name = "amount", required = false)
    private P2PMoney mAmount;
    @Element(name = "transferSpeed", required = false)
    private String mTransferSpeed;
    @Element(name = "tokenType", required = false)
    private String mTokenType;
    @Element(name = "tokenId", required = false)
    private String mTokenId;
    @Element(name = "messageText", required = false)
    private String mMessageText;
    @Element(name = "secondFactorToken", required = false)
    private String mSecondFactorToken;

    public P2PPaymentPostInfoObj() {
        setRequestType(1037);
    }

    public String getFICustomerId() {
        return mFICustomerId;
    }

    public void setFICustomerId(String FICustomerId) {
        mFICustomerId = FICustomerId;
    }

    public void setPayment(String fromAccountId, P2PMoney amount, String transferSpeed, String tokenType, String tokenId,
                           String messageText, String secondFactorToken) {
        mFromAccountId = fromAccountId;
        mAmount = amount;
        mTransferSpeed = transferSpeed;
        mTokenType = tokenType;
        mTokenId = tokenId;
        mMessageText = messageText;
        mSecondFactorToken = secondFactorToken;
    }
}
