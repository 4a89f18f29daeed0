package com.banking.bankinglibrary.model.datacontainer.useroffers;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * One payout of an offer: the amount redeemed and the date it was paid (server text).
 */
@Root(name = "redemption", strict = false)
public class RedemptionInfo implements Serializable {

    @Element(name = "redeemedAmount", required = false)
    private String redeemedAmount;
    @Element(name = "paidDate", required = false)
    private String paidDate;

    public String getRedeemedAmount() {
        return redeemedAmount;
    }

    public String getPaidDate() {
        return paidDate;
    }
}
