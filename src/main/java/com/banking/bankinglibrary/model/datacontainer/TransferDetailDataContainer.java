package com.banking.bankinglibrary.model.datacontainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The answer to a transfer: the confirmation message, the fee charged and, for a loan paid to,
 * the amount left to pay it off.
 */
@Root(name = "transferDetail", strict = false)
public class TransferDetailDataContainer extends BaseDataContainer {

    @Element(name = "message", required = false)
    private String mMessage;

    @Element(name = "transferFee", required = false)
    private String mTransferFee;

    @Element(name = "toAcctPayOffAmount", required = false)
    private String mToAcctPayOffAmount;

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getTransferFee() {
        return mTransferFee;
    }

    public void setTransferFee(String transferFee) {
        mTransferFee = transferFee;
    }

    public String getToAcctPayOffAmount() {
        return mToAcctPayOffAmount;
    }

    public void setToAcctPayOffAmount(String toAcctPayOffAmount) {
        mToAcctPayOffAmount = toAcctPayOffAmount;
    }
}
