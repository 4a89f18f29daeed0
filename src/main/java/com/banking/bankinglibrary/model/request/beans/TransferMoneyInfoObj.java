/*
 * One bean serves several transfer requests, so the caller picks the request type and the
 * constructor adds only the Please_wait message. Simple XML writes the eight annotated fields into
 * a Transfer element and leaves null ones out. The user id and retail-TIN flag carry no annotation
 * and are read through their getters instead. The body fields have setters but no getters, because
 * only the serializer reads them.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A transfer between two accounts (1005, 1045, 1065), written whole as the body. The user id goes
 * into the URL and the retail-TIN flag into the business headers.
 */
@Root(name = "Transfer", strict = false)
public class TransferMoneyInfoObj extends BaseInfoObj {

    @Element(name = "amount", required = false)
    private String mAmount;

    @Element(name = "fromAccount", required = false)
    private String mFromAccount;

    @Element(name = "toAccount", required = false)
    private String mToAccount;

    @Element(name = "fromFiCustomerId", required = false)
    private String mFromFICustomerId;

    @Element(name = "toFiCustomerId", required = false)
    private String mToFICustomerId;

    @Element(name = "transferType", required = false)
    private String mTransferType;

    @Element(name = "paymentOptionType", required = false)
    private String mPaymentOptionType;

    /**
     * The memo is written under the element name memo, not transferMemo.
     */
    @Element(name = "memo", required = false)
    private String mTransferMemo;

    /**
     * This field is transient and unannotated, so neither Simple XML nor Java serialization writes
     * it.
     */
    private transient String mUserId;

    /**
     * Also transient and unannotated; as a primitive it reads false until set.
     */
    private transient boolean mRetailTinSelected;

    /**
     * The request type is stored unchecked.
     */
    public TransferMoneyInfoObj(int requestType) {
        setRequestType(requestType);
        setLoadingStatusMessageId(R.string.Please_wait);
    }

    public void setAmount(String amount) {
        mAmount = amount;
    }

    public void setFromAccount(String fromAccount) {
        mFromAccount = fromAccount;
    }

    public void setToAccount(String toAccount) {
        mToAccount = toAccount;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setFromFICustomerId(String fromFICustomerId) {
        mFromFICustomerId = fromFICustomerId;
    }

    public void setToFICustomerId(String toFICustomerId) {
        mToFICustomerId = toFICustomerId;
    }

    public boolean isRetailTinSelected() {
        return mRetailTinSelected;
    }

    public void setIsRetailTinSelected(boolean retailTinSelected) {
        mRetailTinSelected = retailTinSelected;
    }

    public void setTransferType(String transferType) {
        mTransferType = transferType;
    }

    public void setPaymentOptionType(String paymentOptionType) {
        mPaymentOptionType = paymentOptionType;
    }

    public void setTransferMemo(String transferMemo) {
        mTransferMemo = transferMemo;
    }
}
