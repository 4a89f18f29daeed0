package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.common.Account;

import com.squareup.moshi.Json;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts of one FI customer (the owner id), in the server's order and, after postProcess,
 * grouped by category in the order the categories first appear.
 */
@Root(name = "accounts", strict = false)
public class AccountDetailsDataContainer extends BaseDataContainer {

    // Read by SimpleXML from <account> entries and, for the widget's Kotlin subclass, by Moshi from "accounts" (protected so Moshi's Kotlin adapter sees it).
    @ElementList(inline = true, entry = "account", required = false)
    @Json(name = "accounts")
    protected List<Account> list = new ArrayList<>();

    private transient List<Account> sortedList;
    private String fiAccountOwnerId;
    private boolean invalidated;
    private boolean noCacheEnabled;
    // The TransactionHistoryHandler of the account on screen (typed loosely: the handler is built with the history screens).
    private transient Object historyHandler;

    public List<Account> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public void postProcess() {
        List<String> categories = new ArrayList<>();
        for (Account account : getList()) {
            if (!categories.contains(account.getCategory())) {
                categories.add(account.getCategory());
            }
        }
        List<Account> sorted = new ArrayList<>();
        for (String category : categories) {
            for (Account account : getList()) {
                if (category == null ? account.getCategory() == null : category.equals(account.getCategory())) {
                    sorted.add(account);
                }
            }
        }
        sortedList = sorted;
    }

    public List<Account> getSortedList() {
        if (sortedList == null) {
            postProcess();
        }
        return sortedList;
    }

    /** The sorted accounts less those shared by another user. */
    public List<Account> getSortedListOfInternalAccounts() {
        List<Account> internal = new ArrayList<>();
        for (Account account : getSortedList()) {
            if (account.getAccountCategoryEnum() != Account.AccountCategoryEnum.CROSS_USER_ACCOUNT) {
                internal.add(account);
            }
        }
        return internal;
    }

    public String getFiAccountOwnerId() {
        return fiAccountOwnerId;
    }

    public void setFiAccountOwnerId(String fiAccountOwnerId) {
        this.fiAccountOwnerId = fiAccountOwnerId;
    }

    public boolean isInvalidated() {
        return invalidated;
    }

    public void invalidate() {
        invalidated = true;
    }

    public void invalidate(boolean invalidated) {
        this.invalidated = invalidated;
    }

    public boolean isNoCacheEnabled() {
        return noCacheEnabled;
    }

    public void setNoCacheEnabled(boolean noCacheEnabled) {
        this.noCacheEnabled = noCacheEnabled;
    }

    @SuppressWarnings("unchecked")
    public <T> T getHistoryHandler() {
        return (T) historyHandler;
    }

    public void setHistoryHandler(Object historyHandler) {
        this.historyHandler = historyHandler;
    }

}
