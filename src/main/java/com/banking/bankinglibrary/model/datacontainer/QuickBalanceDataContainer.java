/*
 * Holds the state of one quick-balance row: the account's WearBalance, its transactions and three
 * display flags, each set and read through plain getters and setters. It is not read from XML and
 * does not extend the base container, so every value comes from the caller and is read back as it
 * was set.
 */
package com.banking.bankinglibrary.model.datacontainer;

import java.util.ArrayList;

import di.com.commonmodule.datacontainers.Transaction;
import di.com.commonmodule.datacontainers.WearBalance;

/**
 * One row of the quick-balance list: the account's balance, its recent transactions (null while
 * none were loaded or when loading failed) and the row's display flags.
 */
public class QuickBalanceDataContainer {

    private WearBalance mQuickBalanceData;
    private ArrayList<Transaction> mTransactionList;
    /**
     * All three flags start false, so a new row shows no transactions, keeps the link visible and
     * shows no error until a caller sets them.
     */
    private boolean showTransactions;
    private boolean hideTransactionsLink;
    private boolean showTransactionError;

    public WearBalance getmQuickBalanceData() { return mQuickBalanceData; }
    public void setmQuickBalanceData(WearBalance mQuickBalanceData) { this.mQuickBalanceData = mQuickBalanceData; }
    public ArrayList<Transaction> getmTransactionList() { return mTransactionList; }
    public void setmTransactionList(ArrayList<Transaction> mTransactionList) { this.mTransactionList = mTransactionList; }
    public boolean isShowTransactions() { return showTransactions; }
    public void setShowTransactions(boolean showTransactions) { this.showTransactions = showTransactions; }
    public boolean isHideTransactionsLink() { return hideTransactionsLink; }
    public void setHideTransactionsLink(boolean hideTransactionsLink) { this.hideTransactionsLink = hideTransactionsLink; }
    public boolean isShowTransactionError() { return showTransactionError; }
    public void setShowTransactionError(boolean showTransactionError) { this.showTransactionError = showTransactionError; }
}
