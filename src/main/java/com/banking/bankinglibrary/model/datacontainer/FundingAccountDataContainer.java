/*
 * Reads the FundingAccounts root, turning each inline FundingAccount element into one entry in the
 * list of accounts that bill payments can be drawn from.
 */
package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.fundingaccount.FundingAccount;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts bill payments can be made from.
 */
@Namespace(reference = "http://www.intuit.com/payment/cdm/v1")
@Root(name = "FundingAccounts", strict = false)
public class FundingAccountDataContainer extends BaseDataContainer {

    @ElementList(inline = true, entry = "FundingAccount", required = false)
    private List<FundingAccount> list = new ArrayList<>();

    /**
     * Returns the list, first replacing a null field with an empty list that is kept, so the
     * result is never null.
     */
    public List<FundingAccount> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
}
