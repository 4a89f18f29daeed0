/*
 * Keeps the loaded transaction history of one account in the session and turns it into display
 * text, filter matches and paged request objects. A static pair of methods stores and fetches the
 * current handler through the session's account details container, guarded by a lock shared by
 * every instance. Paging runs through getNextSetOfData, which builds a request for the next 30-day
 * window back in time and marks a load in flight. onNextSetOfData or rollback must follow to clear
 * that mark before another request can be built. Incoming pages are merged into a synchronized
 * list and resorted, and display lists are derived from it on each call through the current
 * lowercase filter query.
 */
package com.banking.bankinglibrary.model.datacontainer.history;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.TransactionHistoryContainer;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.datacontainer.config.DepositSlipImageInfo;
import com.banking.bankinglibrary.model.datacontainer.epoxy.EpoxyHistoryItem;
import com.banking.bankinglibrary.model.datacontainer.epoxy.EpoxyTransactionHistoryResponse;
import com.banking.bankinglibrary.model.datacontainer.epoxy.HistoryItem;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount;
import com.banking.bankinglibrary.model.request.beans.TransactionHistoryInfoObj;
import com.banking.bankinglibrary.utils.AppConstants;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.utils.AccessibilityUtils;
import com.banking.bankinglibrary.utils.DateTimeUtils;
import com.banking.bankinglibrary.utils.AccountHelper;
import com.banking.bankinglibrary.utils.ConfigManager;
import com.banking.core.models.response.AccountTransactionModel;
import com.banking.core.models.response.AccountTransactionsModel;

import app.session.SessionState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class TransactionHistoryHandler {

    /**
     * With 30-day steps starting at zero, requests are built at 0, 30, 60, 90, 120 and 150 visible
     * days, six in all; at 180 both this bound and areMoreTransactionsAvailable stop further
     * paging.
     */
    private static final int MAX_NUMBER_OF_DAYS = 179;
    private static final int DAYS_TO_INCREMENT = 30;
    private static final char NEGATIVE_SIGN = '-';
    private final List<HistoryItem> historyList;
    /**
     * Static, so one monitor serializes handler lookup, handler replacement, merges and filter
     * updates across every instance.
     */
    private static final Object lock = new Object();
    private String mFilterQuery;
    private String mAccountId;
    /**
     * Set when a request is handed out and cleared by onNextSetOfData or rollback; while it is
     * set, getNextSetOfData returns null, so only one page is requested at a time.
     */
    private boolean mIsLoading;
    private boolean mIsDescending;
    /**
     * Days already covered by issued requests; grows by 30 per request and shrinks by 30 on
     * rollback.
     */
    private int mIntDaysVisible;
    private Account mAccount;
    /**
     * Only these exact strings count as zero, so a value such as "0.000" is still shown.
     */
    private final List<String> ZERO_AMOUNTS = Arrays.asList("0.0", "0.00", "0");

    /**
     * Returns the handler held in the session's account details container, or null when that
     * container is absent; it never creates one.
     */
    public static TransactionHistoryHandler getAccountHistoryData() {
        final SessionState sessionState = SessionState.getInstance();
        final AccountDetailsDataContainer accountDetails = (AccountDetailsDataContainer) sessionState.getDataContainer(AccountDetailsDataContainer.class.getName());
        if (accountDetails != null) {
            synchronized (lock) {
                return accountDetails.getHistoryHandler();
            }
        }

        return null;
    }

    /**
     * True up to 150 visible days and false once the count reaches 180.
     */
    public boolean areMoreTransactionsAvailable() {
        return MAX_NUMBER_OF_DAYS > mIntDaysVisible;
    }


    public final String getAccessibilityAmount(final HistoryItem item) {
        return Utils.getResourceString(R.string.amount_accessibility) +
                AccessibilityUtils.formatDisplayAmount(item.getSignedAmount());
    }

    public final String getAccessibilityBalance(final HistoryItem item) {
        return Utils.getResourceString(R.string.running_balance_accessibility) +
                AccessibilityUtils.formatDisplayAmount(getAccountRunningBalance(item));
    }

    public List<HistoryItem> getCheckList() {
        return historyList.stream().filter(HistoryItem::hasCheckImage).collect(Collectors.toList());
    }

    public Account getAccount() {
        return mAccount;
    }

    public String getAccountId() {
        return mAccountId;
    }

    /**
     * Gives an empty string rather than null when there is no ledger balance, so the display and
     * accessibility balance methods always receive text.
     */
    public String getAccountRunningBalance(HistoryItem item) {
        final Double ledgerBalance = item.getLedgerBalance();
        return (ledgerBalance != null)
                ? String.valueOf(ledgerBalance)
                : "";
    }

    public String getUnappliedFundsBalance(HistoryItem item) {
        String unappliedFundsBalance = null;
        // skip is true when the value is null or one of the zero strings, so a missing or zero
        // balance yields null whatever the feature switch says.
        boolean skip = item.getUnappliedFundsBalance() != null && !ZERO_AMOUNTS.contains(item.getUnappliedFundsBalance()) ? false : true;

        if ((AccountHelper.shouldShowUnappliedFundsBalance()) && !skip){
            unappliedFundsBalance = Utils.formatCurrency(item.getUnappliedFundsBalance());
        }

        // Null when skipped or when the feature is off, formatted currency otherwise.
        return unappliedFundsBalance;
    }

    public String getPaymentAmountToInterest(HistoryItem item) {
        String paymentAmountToInterest = null;

        // Same rule as the unapplied balance but with no feature switch: null for a missing or
        // zero amount, formatted currency otherwise.
        if(item.getAmountToInterest() != null && !ZERO_AMOUNTS.contains(item.getAmountToInterest())){
            paymentAmountToInterest = Utils.formatCurrency(item.getAmountToInterest());
        }

        return paymentAmountToInterest;
    }

    public String getPaymentAmountToPrincipal(HistoryItem item) {
        String paymentAmountToPrincipal = null;

        if(item.getAmountToPrincipal() != null && !ZERO_AMOUNTS.contains(item.getAmountToPrincipal())){
            paymentAmountToPrincipal = Utils.formatCurrency(item.getAmountToPrincipal());
        }

        return paymentAmountToPrincipal;
    }

    public String getDescriptionForTransaction(HistoryItem item) {
        return getDescriptionForTransactionFiltered(item, false);
    }

    public String getDescriptionForTransactionFiltered(final HistoryItem item, final Boolean isFilteringEnabled) {
        final boolean isPending = item.isPending();
        final String checkNumber = item.getCheckNumber();
        final String replace =  item.getDisplayDescription();
        final StringBuilder builder = new StringBuilder();
 
        // A check with no display description gets only the check number text, even while pending.
        if (Utils.isBlank(replace) && isCheckTransaction(item)) {
            builder.append(Utils.getFormattedString(R.string.CheckNum_Text, checkNumber));
        } else if (!isPending) {
            if (Utils.isTransactionPrefixEnabled()) {
                if (isAccountTypePresentInDepositSlipInfo() && isTransactionTypeAvailableInDepositSlipInfo(item)) {
                    builder.append(Utils.getResourceString(R.string.RDC_tab_title_deposit) + ": ");
                } else if (isCheckTransaction(item)) {
                    builder.append(Utils.getFormattedString(R.string.CheckNum_Text, checkNumber) + ": ");
                }
            }
        }

        // Example: a settled check 1042 with description "Rent" and prefixes on yields the
        // formatted check text for 1042, then ": Rent".
        if (!TextUtils.isEmpty(replace))
            builder.append(replace);
        
        return builder.toString();
    }

    /**
     * Built from the signed amount; this same text is what the filter searches.
     */
    public String getDisplayAmount(HistoryItem item) {
        return Utils.formatCurrency(item.getSignedAmount());
    }

    public final String getDisplayBalance(HistoryItem item) {
        return Utils.formatCurrency(getAccountRunningBalance(item));
    }

    /**
     * Copies each response model field into a history item in a fixed positional order, parsing
     * the amount through Double.valueOf.
     */
    private List<EpoxyHistoryItem> getEpoxyTransactionHistoryItemList(List<AccountTransactionModel> transactionList) {
        List<EpoxyHistoryItem> epoxyHistoryItemList = new ArrayList<EpoxyHistoryItem>();
        for (AccountTransactionModel transactionModel : transactionList) {
            epoxyHistoryItemList.add(new EpoxyHistoryItem(transactionModel.getAcctId(), Double.valueOf(transactionModel.getAmount()), transactionModel.getAmountToPrincipal(), transactionModel.getAmountToInterest(), transactionModel.getUnappliedFundsBalance(),
                    transactionModel.getCheckImageIdentifier(), transactionModel.getCheckNumber(), transactionModel.getCreditTransaction(), transactionModel.getDepositSlipIdentifier(), transactionModel.getDescription(),
                    transactionModel.getDisplayDescription(), transactionModel.getPending(), transactionModel.getTransactionDate(), transactionModel.getTransactionType(),
                    transactionModel.getLedgerBalance(), transactionModel.getMerchantImageRef(), transactionModel.getCleanDescription(), transactionModel.getCategoryName()));
        }
        return epoxyHistoryItemList;
    }

    /**
     * Collapses an empty id to null, so callers see a single form for no account.
     */
    public String getEpoxyAccountId(String accountId) {
        if (!TextUtils.isEmpty(accountId)) {
            return accountId;
        } else {
            return null;
        }
    }

    /**
     * Static entry that first resolves the session's handler; returns null if either the input or
     * the stored handler is missing.
     */
    public static EpoxyTransactionHistoryResponse getEpoxyTransactionHistoryResponse(AccountTransactionsModel accountTransactions) {
        EpoxyTransactionHistoryResponse response = null;
        if (accountTransactions != null) {
            TransactionHistoryHandler accountHistoryData = getAccountHistoryData();
            if (accountHistoryData != null) {
                response = accountHistoryData.getEpoxyAccountTransactions(accountTransactions);
            }
        }
        return response;
    }

    public EpoxyTransactionHistoryResponse getEpoxyAccountTransactions(AccountTransactionsModel accountTransactions) {
        EpoxyTransactionHistoryResponse transactionHistoryResponse = null;
        if (accountTransactions != null) {
            List<AccountTransactionModel> transactionList = accountTransactions.getTransactionModel();
            List<EpoxyHistoryItem> epoxyHistoryItemList = new ArrayList<>();
            // Items are converted only when the reported count is positive and the list exists;
            // otherwise the response carries an empty list, not null.
            if (accountTransactions.getTransactionsCount() != null && accountTransactions.getTransactionsCount() > 0 && transactionList != null) {
                epoxyHistoryItemList = getEpoxyTransactionHistoryItemList(transactionList);
            }
            EpoxyTransactionHistoryResponse.Range range = null;
            // The range stays null when the source has none.
            if (accountTransactions.getRange() != null) {
                range = new EpoxyTransactionHistoryResponse.Range(accountTransactions.getRange().getEndDate(), accountTransactions.getRange().getStartDate());
            }
            transactionHistoryResponse = new EpoxyTransactionHistoryResponse( accountTransactions.getAccountId(),  range,  epoxyHistoryItemList,  new ArrayList<>(), accountTransactions.getTransactionsCount(), accountTransactions.getSortOrder());
        }
        return transactionHistoryResponse;
    }

    /**
     * A blank query yields a predicate that keeps every item, so getHistoryDisplayList then
     * returns the full list.
     */
    public Predicate<? super HistoryItem> getFilterPredicate(final String query) {
        if (Utils.isBlank(query)) {
            return item -> true;
        } else {
            return item -> isFilterMatch(item, query);
        }
    }

    public String getFilterQuery() {
        return mFilterQuery;
    }

    /**
     * Builds a new list on each call from the current filter, so later merges do not show up in a
     * list already returned.
     */
    public List<HistoryItem> getHistoryDisplayList() {
        return historyList.stream()
                .filter(getFilterPredicate(mFilterQuery))
                .collect(Collectors.toList());
    }

    /**
     * Returns the live synchronized list rather than a copy, so later merges show through.
     */
    public List<HistoryItem> getHistoryList() {
        return historyList;
    }

    public TransactionHistoryInfoObj getNextSetOfData() {
        // Returns null while a load is in flight, once the window is used up, or when no account
        // id is set; null means there is no request to send.
        if (!mIsLoading && MAX_NUMBER_OF_DAYS >= mIntDaysVisible) {
            final String accountId = getAccountId();
            if (!TextUtils.isEmpty(accountId)) {
                final TransactionHistoryInfoObj transactionHistoryInfoObj = new TransactionHistoryInfoObj();
                transactionHistoryInfoObj.setAccountId(accountId);
                transactionHistoryInfoObj.setUserId(SessionState.getInstance().getSelectedAccountGuid());

                Calendar calendar = Calendar.getInstance();
                // First call (0 days) sends only a start date of today minus 29; the second sets
                // the end to today minus 30 and the start to today minus 59, and so on back in
                // 30-day windows.
                if (mIntDaysVisible > 0) {
                    calendar.add(Calendar.DAY_OF_YEAR, -mIntDaysVisible);
                    Date endDate = calendar.getTime();
                    transactionHistoryInfoObj.setEndDate(DateTimeUtils.formatIsoDate(endDate));
                }
                calendar.add(Calendar.DAY_OF_YEAR, -29);
                final Date startDate = calendar.getTime();
                transactionHistoryInfoObj.setStartDate(DateTimeUtils.formatIsoDate(startDate));
                // Advanced before any response arrives; rollback undoes this step if the request
                // is dropped.
                mIntDaysVisible = mIntDaysVisible + DAYS_TO_INCREMENT;

                final SessionState sessionState = SessionState.getInstance();
                // TIN details are added only when the feature is on and a TIN account is selected.
                if (sessionState.isTinEnabled() && sessionState.getTinAccounts() != null) {

                    final TINAccount selectedTINAccount = sessionState.getTinAccounts().getSelectedTINAccount();
                    if (selectedTINAccount != null) {
                        transactionHistoryInfoObj.setFiCustomerId(selectedTINAccount.getProductUserGuid());
                        transactionHistoryInfoObj.setIsRetailTinSelected(selectedTINAccount.isRetailTin());
                    }
                }

                // Set last, after the request is fully built, so a null return never leaves the
                // flag set.
                mIsLoading = true;
                return transactionHistoryInfoObj;
            }
        }
        return null;
    }

    public boolean hasHistory() {
        return !historyList.isEmpty();
    }

    /**
     * True when any deposit slip entry has this account's type; mAccount must be set first.
     */
    public boolean isAccountTypePresentInDepositSlipInfo() {
        final String accountType = mAccount.getAccountType();
        return Utils.getDepositSlipImageInfos().stream().anyMatch(depositSlipImageInfo -> depositSlipImageInfo.getAccountType().getValue().equals(mAccount.getAccountType()));
    }

    /**
     * A null date counts as not expired.
     */
    public boolean isCheckImageExpired(Date date) {
        if (date != null) {
            final Date now = new Date();
            final String daysToExpire = ConfigManager.getStringOrDefault(0, "checkImagingDaysToExpire");
            // Without a configured limit the image counts as expired
            boolean isExpired = true;
            if (daysToExpire != null) {
                final int maxDays = Integer.parseInt(ConfigManager.getStringOrDefault(0, "checkImagingDaysToExpire"));
                // Example: with a limit of 90, a day count of 90 or more marks the image expired.
                isExpired = DateTimeUtils.daysBetweenDates(now, date) >= maxDays;
            }
            return isExpired;
        }
        return false;
    }

    public boolean isCheckImagesAllowed() {
        // False when no check image account types are configured; otherwise true if any entry
        // equals this account's type.
        return (Utils.getCheckImageAccountTypes() != null) && Utils.getCheckImageAccountTypes().stream().anyMatch(s -> s.getValue().equals(mAccount.getAccountType()));
    }

    /**
     * Any non-blank check number makes it a check transaction.
     */
    public boolean isCheckTransaction(final HistoryItem item) {
        return !Utils.isBlank(item.getCheckNumber());
    }

    public boolean isDepositSlipEnabledForAccountType() {
        // Only deposit slip entries for this account type are considered; true if any of them has
        // deposit slips enabled.
        final boolean isDepositSlipEnabled = Utils.getDepositSlipImageInfos().stream().filter(depositSlipImageInfo -> depositSlipImageInfo.getAccountType().getValue().equals(mAccount.getAccountType())).anyMatch(DepositSlipImageInfo::getDepositSlipEnabled);
        final String accountType = mAccount.getAccountType();
        return isDepositSlipEnabled;
    }

    public boolean isDepositTransaction(final HistoryItem historyItem) {
        return isAccountTypePresentInDepositSlipInfo() && isTransactionTypeAvailableInDepositSlipInfo(historyItem);
    }

    private boolean isFilterMatch(HistoryItem item, String query) {
        // Matches on the description or the formatted amount, and also on the amount with commas
        // removed, so a query of "1250" finds an amount formatted as "1,250.00".
        return item != null &&
                (isMatch(getDescriptionForTransaction(item), query) ||
                        isMatch(getDisplayAmount(item), query) ||
                        isMatch(getDisplayAmount(item).replace(",", ""), query));
    }

    public boolean isDescending() {
        return mIsDescending;
    }

    public Boolean isEpoxyEnabled() {
        return Utils.isEpoxyEnabled();
    }

    /**
     * Checks whether the item's transaction type is allowed in the deposit slip configuration for this account type.
     */
    public boolean isTransactionTypeAvailableInDepositSlipInfo(final HistoryItem historyItem) {
        final String transactionType = historyItem.getTransactionType();
        // Both must hold for one entry: its account type equals this account's and its allowed
        // list contains the item's type; an entry for another account type never counts.
        final boolean anyMatch = Utils.getDepositSlipImageInfos().stream().filter(
                depositSlipImageInfo -> depositSlipImageInfo.getAccountType().getValue()
                        .equals(mAccount.getAccountType())).anyMatch(
                info -> Arrays.stream(info.getAllowedTransactionTypes()).anyMatch(
                        type -> type.getValue().equals(historyItem.getTransactionType())));
        return anyMatch;
    }

    public boolean matchAccountId(final String fetchedAccountId) {
        // Null-safe: two null ids match, and a null stored id never matches a non-null one.
        if (mAccountId == null) {
            return fetchedAccountId == null;
        } else {
            return mAccountId.equals(fetchedAccountId);
        }
    }

    public void merge(final HistoryItem.DataSource incomingData, String sortOrder) {
        if (incomingData == null) return;
        //check for the incoming data for the supplied accountid
        synchronized (lock) {
            // Adopts the incoming account id when none is set yet, then ignores data for any other
            // account.
            if (mAccountId == null) {
                mAccountId = incomingData.getAccountId();
            }

            // The sort flag is updated even when the data is then ignored for a different account
            // id.
            setSortOrder(sortOrder);

            if (incomingData.getAccountId().equals(mAccountId)) {
                List<HistoryItem> dataList = incomingData.getTransactions();
                // There is no duplicate check, so items already held are added again if a page
                // repeats.
                if (!dataList.isEmpty()) {
                    int descendingFlag = 1;
                    // Descending pages are appended and sorted with flag 1; any other order is
                    // inserted at the front and sorted with flag 0, and the final order comes from
                    // the comparator.
                    if (sortOrder.equalsIgnoreCase(AppConstants.SortOrder.DESCENDING.name())) {
                        historyList.addAll(dataList);
                    } else {
                        historyList.addAll(0, dataList);
                        descendingFlag = 0;
                    }
                    historyList.sort(new HistoryItem.TransactionComparator(descendingFlag));
                }
            }
        }
    }

    public boolean onNextSetOfData(TransactionHistoryContainer transactionHistoryContainer) {
        // Clears the loading flag even for an empty page; false tells the caller nothing was
        // added.
        mIsLoading = false;
        boolean moreItemsToAdd = !transactionHistoryContainer.getTransactions().isEmpty();
        if (moreItemsToAdd) {
            merge(transactionHistoryContainer, transactionHistoryContainer.getSortingOrder());
        }
        return moreItemsToAdd;
    }
    public boolean onNextSetOfData(EpoxyTransactionHistoryResponse epoxyTransactionHistoryResponse) {
        mIsLoading = false;
        boolean moreItemsToAdd = !epoxyTransactionHistoryResponse.getAccountTransactionsList().isEmpty();
        if (moreItemsToAdd) {
            setSortOrder(epoxyTransactionHistoryResponse.getSortOrder());
            merge(epoxyTransactionHistoryResponse, epoxyTransactionHistoryResponse.getSortOrder());
        }
        return moreItemsToAdd;
    }

    /**
     * Steps the window back one increment, but only while at least one increment is visible. The
     * loading flag is always cleared so another request can be built.
     */
    public void rollback() {
        // Example: 30 visible days drop to 0, while at 0 nothing changes, so the count never goes
        // negative.
        if (mIntDaysVisible >= DAYS_TO_INCREMENT) {
            mIntDaysVisible = mIntDaysVisible - DAYS_TO_INCREMENT;
        }
        mIsLoading = false;
    }

    public void setAccount(final Account account) {
        mAccount = account;
    }

    public void setAccountId(String acctId) {
        this.mAccountId = acctId;
    }

    public static TransactionHistoryHandler setAccountHistoryData(Account account) {
        // Creates a fresh handler with an empty list for the account and replaces any stored one,
        // creating the session container if it is missing; account must be non-null.
        final TransactionHistoryHandler transactionHistoryHandler = new TransactionHistoryHandler();
        transactionHistoryHandler.setAccountId(account.getAcctIdentifier());
        transactionHistoryHandler.setAccount(account);

        final SessionState sessionState = SessionState.getInstance();
        final AccountDetailsDataContainer accountDetails =
                (AccountDetailsDataContainer) sessionState.getDataContainer(AccountDetailsDataContainer.class.getName());

        if (accountDetails != null) {
            synchronized (lock) {
                accountDetails.setHistoryHandler(transactionHistoryHandler);
            }
        } else {
            final AccountDetailsDataContainer accountDetailsDataContainer = new AccountDetailsDataContainer();
            accountDetailsDataContainer.setHistoryHandler(transactionHistoryHandler);
            SessionState.getInstance().putDataContainer(accountDetailsDataContainer);
        }

        return transactionHistoryHandler;
    }

    public String setEpoxyEndDate(String savedIlsInfoObj, Calendar calendar) {
        // Moves the given calendar back by mIntDaysVisible in place and returns null when the
        // saved value is empty or no days are visible yet; the counter itself is not advanced.
        if (!TextUtils.isEmpty(savedIlsInfoObj)) {
            if (mIntDaysVisible > 0) {
                calendar.add(Calendar.DAY_OF_YEAR, -mIntDaysVisible);
                Date endDate = calendar.getTime();
                return DateTimeUtils.formatIsoDate(endDate);
            }
        }
        return null;
    }

    public String setEpoxyStartDate(String savedIlsInfoObj, Calendar calendar) {
        // Also shifts the calendar it receives, so reusing the calendar already moved by
        // setEpoxyEndDate moves it back twice; with 60 visible days and a fresh calendar the start
        // is today minus 89.
        if (!TextUtils.isEmpty(savedIlsInfoObj)) {
            if (mIntDaysVisible > 0) {
                calendar.add(Calendar.DAY_OF_YEAR, -mIntDaysVisible);
            }
            calendar.add(Calendar.DAY_OF_YEAR, -29);
            Date startDate = calendar.getTime();
            return DateTimeUtils.formatIsoDate(startDate);
        }
        return null;
    }

    public void setSortOrder(String sortOrder) {
        // Anything other than the exact ascending name, including null, counts as descending.
        mIsDescending = !AppConstants.SortOrder.ASCENDING.toString().equals(sortOrder);
    }

    public boolean shouldShowCheckImage(HistoryItem item) {
        // All four must hold: the item is present, the account type allows images, the item has an
        // image reference and the session supports check images.
        return item != null && isCheckImagesAllowed() && item.hasCheckImage() && SessionState.getInstance().isCheckImageSupported();
    }

    private TransactionHistoryHandler() {
        // Starts descending with an empty synchronized list; instances are made through
        // setAccountHistoryData.
        mIsDescending = true;
        historyList = Collections.synchronizedList(new ArrayList<HistoryItem>());
    }

    public TransactionHistoryHandler(int i) {
        historyList = null;
    }

    private boolean isMatch(final String target, final String query) {
        // Only the target is lowercased here, and updateFilter stores the query already
        // lowercased; blank targets never match.
        return !Utils.isBlank(target) ? target.toLowerCase().contains(query) : false;
    }

    /**
     * Updates the filter for this transaction handler.
     *
     * @param newFilter The new filter.
     * @return True if the filter has changed, and the displayed list needs to be refreshed.
     */
    public boolean updateFilter(String newFilter) {
        boolean refreshNeeded;
        // Empty and null both become null, so clearing a filter that is already cleared reports no
        // change.
        final String updatedFilter = !TextUtils.isEmpty(newFilter) ? newFilter.toLowerCase() : null;
        if (!TextUtils.equals(mFilterQuery, updatedFilter)) {
            synchronized (lock) {
                mFilterQuery = updatedFilter;
                refreshNeeded = true;
            }
        } else {
            refreshNeeded = false;
        }
        return refreshNeeded;
    }
}
