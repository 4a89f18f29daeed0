/*
 * Reads the userOffers root, each inline accountOffers element becoming one AccountOfferRedemption
 * that holds the offers for one account.
 */
package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.useroffers.AccountOfferRedemption;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's merchant offers, grouped by account.
 */
@Root(name = "userOffers", strict = false)
public class PRUserOffersDataContainer extends BaseDataContainer {

    @ElementList(inline = true, entry = "accountOffers", required = false)
    private List<AccountOfferRedemption> list = new ArrayList<>();

    /**
     * Returns the live list, not a copy. It starts empty, so adding to it changes this container.
     */
    public List<AccountOfferRedemption> getList() {
        return list;
    }
}
