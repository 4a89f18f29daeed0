package com.banking.bankinglibrary.model.JSON;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import di.com.commonmodule.datacontainers.WearBalance;

/**
 * The body that sends the quick-balance accounts in the order the user set.
 */
public class QuickBalanceAccountOrder {

    @SerializedName("accounts")
    private final List<WearBalance> accounts = new ArrayList<>();

    public void addAccounts(List<WearBalance> accountList) {
        if (accountList != null) {
            accounts.addAll(accountList);
        }
    }

    public List<WearBalance> getAccounts() {
        return accounts;
    }
}
