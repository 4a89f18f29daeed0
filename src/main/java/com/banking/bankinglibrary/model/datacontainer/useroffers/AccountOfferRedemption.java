/*
 * Maps one accountOffers XML element through Simple XML and orders these groups by account id.
 */
package com.banking.bankinglibrary.model.datacontainer.useroffers;

import com.banking.bankinglibrary.model.datacontainer.common.Account;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The offers of one account: the offers open to it, those already paid out, the account they
 * belong to (attached after reading) and the total redeemed so far.
 */
@Root(name = "accountOffers", strict = false)
public class AccountOfferRedemption implements Serializable, Comparable<AccountOfferRedemption> {

    /**
     * Every element is optional and strict is false, so a missing or unknown element leaves the
     * defaults in place instead of failing the read.
     */
    @Element(name = "id", required = false)
    private String id;
    @Element(name = "accountId", required = false)
    private String accountId;
    @Element(name = "prAccountId", required = false)
    private String prAccountId;
    @ElementList(name = "offers", entry = "offer", required = false)
    private ArrayList<OfferRedemption> offerList = new ArrayList<>();
    /**
     * Uses the same entry name as offers, so both lists hold OfferRedemption items read from offer
     * elements.
     */
    @ElementList(name = "redemptions", entry = "offer", required = false)
    private List<OfferRedemption> redemptionList = new ArrayList<>();

    /**
     * Transient and unannotated, so neither Java serialization nor XML reading fills it. Callers
     * attach it with setAccount.
     */
    private transient Account account;
    /**
     * Not mapped from XML, so it stays 0 until setTotalRedemptionAmount is called.
     */
    private float totalRedemptionAmount;

    public String getId() { return id; }
    public String getAccountId() { return accountId; }
    public String getPRAccountId() { return prAccountId; }
    public ArrayList<OfferRedemption> getOfferList() { return offerList; }
    public List<OfferRedemption> getRedemptionList() { return redemptionList; }
    public Account getAccount() { return account; }
    public void setAccount(Account account) { this.account = account; }
    public void setTotalRedemptionAmount(float totalRedemptionAmount) { this.totalRedemptionAmount = totalRedemptionAmount; }

    /** Offer groups sort by their account's id. */
    @Override
    public int compareTo(AccountOfferRedemption other) {
        // String.valueOf turns a null id into the text "null", so such a group sorts as that word.
        // For example, "123" comes before it because '1' is below 'n'.
        return String.valueOf(accountId).compareTo(String.valueOf(other.accountId));
    }
}
