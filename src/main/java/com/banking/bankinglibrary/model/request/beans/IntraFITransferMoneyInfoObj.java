/*
 * Builds a transfer request whose type the caller passes in. Three annotated fields form the
 * Transfer body and have only setters. The user id and recipient id are transient and unannotated,
 * so they stay out of the body and are read back through getters.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A transfer to an intra-FI recipient (1064) or its check before confirmation (1066), written
 * whole as the body. The user id and the recipient id go into the URL.
 */
@Root(name = "Transfer", strict = false)
public class IntraFITransferMoneyInfoObj extends BaseInfoObj {

    /**
     * Amount is text; nothing here parses or checks its format or sign.
     */
    @Element(name = "amount", required = false)
    private String mAmount;

    @Element(name = "fromAccount", required = false)
    private String mFromAccount;

    @Element(name = "memo", required = false)
    private String mTransferMemo;

    /**
     * Transient and without an element annotation, so it never appears in the body.
     */
    private transient String mUserId;

    private transient String mToRecipientId;

    /**
     * Any int is stored; nothing checks that it is one of the two transfer types.
     */
    public IntraFITransferMoneyInfoObj(int requestType) {
        setRequestType(requestType);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public void setAmount(String amount) {
        mAmount = amount;
    }

    public void setFromAccount(String fromAccount) {
        mFromAccount = fromAccount;
    }

    public void setTransferMemo(String transferMemo) {
        mTransferMemo = transferMemo;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getToRecipientId() {
        return mToRecipientId;
    }

    public void setToRecipientId(String toRecipientId) {
        mToRecipientId = toRecipientId;
    }
}
