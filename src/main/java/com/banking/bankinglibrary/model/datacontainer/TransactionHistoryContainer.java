/*
 * Maps one transaction-history page onto nested Transaction rows and exposes it through
 * HistoryItem.DataSource, so its callers read account, order and rows without knowing the XML.
 * getTransactions hands out a fresh list of rows on every call. Rows keep the server's strings and
 * numbers as given; the only derived values are the display description and the parsed date.
 */
package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.epoxy.HistoryItem;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One page of an account's transactions as the gateway's history answer gives them, with the
 * account id and the order the page is sorted in.
 */
@Root(name = "transactionHistory", strict = false)
public class TransactionHistoryContainer extends BaseDataContainer implements HistoryItem.DataSource {

    /**
     * No name is given, so the element name is the field name, as for every field in this file.
     */
    @Element(required = false)
    private String accountId;

    @Element(required = false)
    private String sortingOrder;

    /**
     * Inline, so the <transaction> elements sit directly under <transactionHistory>.
     */
    @ElementList(inline = true, entry = "transaction", required = false)
    private List<Transaction> transactions = new ArrayList<>();

    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public String getSortingOrder() {
        return sortingOrder;
    }

    @Override
    public List<HistoryItem> getTransactions() {
        // Copies into a new List<HistoryItem>: the copy lets a List<Transaction> be returned as
        // the wider type, and changes a caller makes to the result never reach the stored rows.
        return transactions == null ? new ArrayList<>() : new ArrayList<HistoryItem>(transactions);
    }

    /**
     * One transaction row. Dates come as "yyyy-MM-dd", optionally followed by an offset or time.
     */
    @Root(name = "transaction", strict = false)
    public static class Transaction extends HistoryItem {
        @Element(required = false) private String accountId;
        @Element(required = false) private String transactionDate;
        /**
         * Boxed, so a missing amount stays null; the two primitive flags below read as false when
         * absent.
         */
        @Element(required = false) private Double amount;
        @Element(required = false) private boolean creditTransaction;
        @Element(required = false) private boolean pending;
        @Element(required = false) private String description;
        @Element(required = false) private String displayDescription;
        @Element(required = false) private String transactionType;
        @Element(required = false) private String amountToInterest;
        @Element(required = false) private String amountToPrincipal;
        @Element(required = false) private String unappliedFundsBalance;
        @Element(required = false) private Double ledgerBalance;
        @Element(required = false) private String memo;
        @Element(required = false) private String checkNumber;
        @Element(required = false) private String checkImageIdentifier;
        @Element(required = false) private String depositSlipIdentifier;

        @Override public boolean isPending() { return pending; }
        @Override public String getTransactionDate() { return transactionDate; }
        @Override public boolean isCreditTransaction() { return creditTransaction; }
        @Override public Double getAmount() { return amount; }
        /**
         * Falls back to the raw description only when displayDescription is null; an empty display
         * text is returned as is.
         */
        @Override public String getDisplayDescription() { return displayDescription != null ? displayDescription : description; }
        @Override public String getTransactionType() { return transactionType; }
        @Override public String getAmountToInterest() { return amountToInterest; }
        @Override public String getAmountToPrincipal() { return amountToPrincipal; }
        @Override public String getDescription() { return description; }
        @Override public String getUnappliedFundsBalance() { return unappliedFundsBalance; }
        @Override public Double getLedgerBalance() { return ledgerBalance; }
        @Override public String getAccountId() { return accountId; }
        @Override public String getMemo() { return memo; }
        @Override public String getCheckNumber() { return checkNumber; }
        @Override public String getCheckImageIdentifier() { return checkImageIdentifier; }
        @Override public String getDepositSlipIdentifier() { return depositSlipIdentifier; }

        /** Null when the date is missing or not a date. */
        @Override
        public Date getParsedTransactionDate() {
            // Fewer than ten characters cannot hold the yyyy-MM-dd part, so those return null
            // before parsing.
            if (transactionDate == null || transactionDate.length() < 10) {
                return null;
            }
            try {
                // Only the first ten characters are parsed, so a trailing offset or time is
                // ignored and the date becomes midnight in the device's default time zone; the
                // formatter is lenient by default, so an out-of-range day rolls over instead of
                // failing. A new formatter each call avoids sharing SimpleDateFormat, which is not
                // thread-safe.
                return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(transactionDate.substring(0, 10));
            } catch (ParseException e) {
                return null;
            }
        }
    }
}
