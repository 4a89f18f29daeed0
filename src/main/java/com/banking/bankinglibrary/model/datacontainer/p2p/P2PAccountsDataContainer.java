/*
 * Reads the "accounts" XML element into a list of P2PAccountDataContainer.
 */
package com.banking.bankinglibrary.model.datacontainer.p2p;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts person-to-person payments can be sent from.
 */
@Root(name = "accounts", strict = false)
public class P2PAccountsDataContainer extends BaseDataContainer {

    /**
     * Inline: each "account" element sits directly under "accounts".
     */
    @ElementList(inline = true, entry = "account", required = false)
    private List<P2PAccountDataContainer> accounts = new ArrayList<>();

    /**
     * If the field is null, a new empty list takes its place and is kept.
     */
    public List<P2PAccountDataContainer> getAccounts() {
        if (accounts == null) {
            accounts = new ArrayList<>();
        }
        return accounts;
    }
}
