package com.banking.bankinglibrary.utils;

import android.text.TextUtils;

import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.Account;

import java.util.ArrayList;
import java.util.List;

import app.session.SessionState;

/**
 * Mobile cash withdrawal (MCW) helper: the withdrawal saved for later (account, amount, expiry),
 * the scan flags shared by the MCW screens, the deposit accounts a withdrawal may come from, the
 * withdrawal checks and amount formatting. Saved state lives in Prefs, so every instance sees it.
 */
public class McwUtils {

    /** Withdrawals are made in notes of this size. */
    public static final int NOTE_AMOUNT = 20;
    /** The most one withdrawal may take; the amount buttons go up to it. */
    public static final int MAX_WITHDRAWAL_AMOUNT = 200;

    public static final String KEY_MCW_ID = "mcw_transaction_id";
    public static final String KEY_MCW_AMOUNT = "mcw_transaction_amount";
    public static final String KEY_MCW_EXPIRY = "mcw_transaction_expiry";
    public static final String KEY_PRINT_RECEIPT = "mcw_print_receipt";
    public static final String KEY_SCAN_TIMED_OUT = "mcw_scan_timed_out";

    /** Drops a saved withdrawal whose time is up. */
    public void start() {
        checkTransactionExpired();
    }

    // ----- the saved withdrawal -----

    /** Saves the withdrawal for the given number of hours; false without an account or amount. */
    public boolean stageTransaction(String mcwId, float amount, int hours) {
        if (TextUtils.isEmpty(mcwId) || amount <= 0.0f) {
            return false;
        }
        Prefs.putString(KEY_MCW_ID, mcwId);
        Prefs.putString(KEY_MCW_AMOUNT, Float.toString(amount));
        Prefs.putLong(KEY_MCW_EXPIRY, System.currentTimeMillis() + hours * 3600000L);
        return true;
    }

    /**
     * True while a saved withdrawal is still waiting (its time not up); a saved one whose time is
     * up is cleared and gives false.
     */
    public boolean checkTransactionExpired() {
        if (TextUtils.isEmpty(Prefs.getString(KEY_MCW_ID))) {
            return false;
        }
        if (System.currentTimeMillis() >= Prefs.getLong(KEY_MCW_EXPIRY)) {
            clearMcwTransaction();
            return false;
        }
        return true;
    }

    public String getMcwId() {
        return Prefs.getString(KEY_MCW_ID);
    }

    public float getMcwAmount() {
        return parseAmount(Prefs.getString(KEY_MCW_AMOUNT));
    }

    public void clearMcwTransaction() {
        Prefs.remove(KEY_MCW_ID);
        Prefs.remove(KEY_MCW_AMOUNT);
        Prefs.remove(KEY_MCW_EXPIRY);
    }

    // ----- scan flags -----

    public void setPrintReceipt(boolean print) {
        Prefs.putBoolean(KEY_PRINT_RECEIPT, print);
    }

    public boolean shouldPrintReceipt() {
        return Prefs.getBoolean(KEY_PRINT_RECEIPT);
    }

    public boolean isTimeoutShown() {
        return Prefs.getBoolean(KEY_SCAN_TIMED_OUT);
    }

    public void setTimeoutShown(boolean shown) {
        Prefs.putBoolean(KEY_SCAN_TIMED_OUT, shown);
    }

    public void clearScanTimedOut() {
        Prefs.remove(KEY_SCAN_TIMED_OUT);
    }

    /** A new scan: no timeout seen yet. */
    public void reset() {
        clearScanTimedOut();
    }

    // ----- accounts and checks -----

    public List<Account> getDepositAccounts() {
        List<Account> deposits = new ArrayList<>();
        AccountDetailsDataContainer details = (AccountDetailsDataContainer) SessionState.getInstance()
                .getDataContainer(AccountDetailsDataContainer.class.getName());
        if (details != null && details.getSortedList() != null) {
            for (Account account : details.getSortedList()) {
                if (account != null && Account.AccountCategoryEnum.DEPOSIT.name().equalsIgnoreCase(account.getCategory())) {
                    deposits.add(account);
                }
            }
        }
        return deposits;
    }

    public Account findAccountByIdentifier(String accountId) {
        if (accountId != null) {
            for (Account account : getDepositAccounts()) {
                if (accountId.equals(account.getAcctIdentifier())) {
                    return account;
                }
            }
        }
        return null;
    }

    public int getMaxWithdrawalAmount() {
        return MAX_WITHDRAWAL_AMOUNT;
    }

    /**
     * 0 valid; 6 the account is not one of the deposit accounts; 1 no amount; 3 the amount is not
     * a whole number of notes; 5 the amount is above the limit.
     */
    public int validateWithdrawal(float amount, String accountId, int limit) {
        if (findAccountByIdentifier(accountId) == null) {
            return 6;
        }
        if (amount <= 0.0f) {
            return 1;
        }
        if (amount % NOTE_AMOUNT != 0.0f) {
            return 3;
        }
        if (amount > limit) {
            return 5;
        }
        return 0;
    }

    // ----- amounts -----

    /** The amount in the text (currency sign and grouping allowed), 0 when there is none. */
    public float parseAmount(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0.0f;
        }
        try {
            return Float.parseFloat(text.replaceAll("[^0-9.]", ""));
        } catch (NumberFormatException e) {
            return 0.0f;
        }
    }

    public String formatAmount(float amount) {
        return AmountFormatter.formatCurrency(Float.toString(amount));
    }

    public String formatCurrency(String amount) {
        return AmountFormatter.formatCurrency(amount);
    }

    /** The currency text of the amount a string resource holds (e.g. mcw_dollars_20). */
    public String formatCurrencyResource(int resId) {
        return formatCurrency(Float.toString(parseAmount(Utils.getResourceString(resId))));
    }
}
