/*
 * Holds one account from the accounts answer as read by Simple XML. Most fields are plain text
 * copied from elements of the same name, and typed views come from helpers: the enum getters parse
 * the text, the has checks test for non-empty text, and the display flags fall back to true.
 * Identity rests on acctIdentifier alone, through equals and hashCode. To pass through a Parcel,
 * it writes hostPromotions as a Parcelable first and then the whole object through Java
 * serialization, because hostPromotions is transient. isHeader and displayOverdraftAccount are not
 * mapped from XML and are set by the caller.
 */
package com.banking.bankinglibrary.model.datacontainer.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.banking.bankinglibrary.model.datacontainer.account.AccountNumber;
import com.banking.bankinglibrary.model.datacontainer.account.DisplayFlag;
import com.banking.bankinglibrary.model.datacontainer.account.HostPromotions;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * One account of the accounts answer. Amounts, dates and counts are kept as the server's text.
 */
@Root(name = "account", strict = false)
public class Account implements Parcelable, Serializable {

    /**
     * Names must equal the upper-cased accountType text, since parse upper-cases the text before
     * Enum.valueOf.
     */
    public enum AccountTypeEnum { CHECKING, SAVINGS, CREDIT_CARD_LOAN, HOME_EQUITY_LOAN, INSTALLMENT_LOAN, LINE_OF_CREDIT_LOAN, MORTGAGE_LOAN, TCL_CREDIT_LINE, TCL_NOTE }

    /**
     * Matched against the category text in the same way.
     */
    public enum AccountCategoryEnum { DEPOSIT, INVESTMENT, LOAN, TIERED_LOAN, CROSS_USER_ACCOUNT }

    /**
     * Matched against the ownershipType text in the same way.
     */
    public enum AccountOwnershipEnum { PRIMARY, JOINT, CROSS }

    /**
     * Simple maps the paymentRule element's text to this enum by constant name.
     */
    public enum PaymentRule { UNKNOWN_TO_CLIENT }

    /**
     * Element names default to the field names, so each field reads the element spelled exactly
     * like it, for example lastStateMentBal.
     */
    @Element(required = false) private String nickName;
    @Element(required = false) private String description;
    @Element(required = false) private String displayAccNumber;
    @Element(required = false) private String primaryHolderName;
    @Element(required = false) private String ownershipType;
    @Element(required = false) private String displayPrimaryMemberNumber;
    @Element(required = false) private String category;
    @Element(required = false) private String accountType;
    @Element(required = false) private String fiAccountType;
    @Element(required = false) private String fiAccountTypeDescription;
    /**
     * Balances and amounts stay as the server's text; this class parses no numbers, so formatting
     * is left to callers.
     */
    @Element(required = false) private String currentBalance;
    @Element(required = false) private String availableBalance;
    @Element(required = false) private String lastStateMentBal;
    @Element(required = false) private String dueDate;
    @Element(required = false) private String nextPayment;
    @Element(required = false) private String pastDueDate;
    @Element(required = false) private String pastDuePrincipalAmount;
    @Element(required = false) private String pastDueInterestAmount;
    @Element(required = false) private String accountStatus;
    @Element(required = false) private String routingNumber;
    @Element(required = false) private String displayRoutingNumber;
    @Element(required = false) private String achId;
    @Element(required = false) private String micrNumber;
    @Element(required = false) private String issueDate;
    @Element(required = false) private String issueAmount;
    @Element(required = false) private String maturityDate;
    @Element(required = false) private String lastStatementStartDate;
    @Element(required = false) private String lastStatementEndDate;
    @Element(required = false) private String minimumPaymentAmount;
    @Element(required = false) private String principalBalance;
    @Element(required = false) private String lastPrincipalPaymentAmount;
    @Element(required = false) private String lastInterestPaymentAmount;
    @Element(required = false) private String loanOriginalAmount;
    @Element(required = false) private String loanOriginationDate;
    @Element(required = false) private String term;
    @Element(required = false) private String termType;
    @Element(required = false) private String creditLimit;
    @Element(required = false) private String payOffAmount;
    @Element(required = false) private String calculatedPayOffAmount;
    @Element(required = false) private String payoffByDate;
    @Element(required = false) private String masterAccountNumber;
    @Element(required = false) private String creditLineNumber;
    @Element(required = false) private String noteNumber;
    @Element(required = false) private String averageDailyBalance;
    @Element(required = false) private String annualPercentageYield;
    @Element(required = false) private String interestRate;
    @Element(required = false) private String accruedInterest;
    @Element(required = false) private String interestYearToDate;
    @Element(required = false) private String interestPriorYearToDate;
    @Element(required = false) private String lateChargesDue;
    @Element(required = false) private String lastInterestPaymentDate;
    @Element(required = false) private String lastDividendAmount;
    @Element(required = false) private String escrowBalanceAmount;
    @Element(required = false) private String escrowInterestAmount;
    @Element(required = false) private String escrowYearToDateInterestAmount;
    @Element(required = false) private String escrowPriorYearToDateInterestAmount;
    @Element(required = false) private String escrowTaxDueDate;
    @Element(required = false) private String escrowYearToDateTax;
    @Element(required = false) private String escrowPriorYearToDateTax;
    @Element(required = false) private String overDraftAccountNumber;
    @Element(required = false) private String overdraftBalance;
    @Element(required = false) private String overdraftLimit;
    @Element(required = false) private String availableCashAdvance;
    @Element(required = false) private String cashAdvanceLimit;
    @Element(required = false) private String unappliedFundsBalance;
    /**
     * Counts are text too; hasRegDInfo and hasTotalRegDInfo only check that they are non-empty.
     */
    @Element(required = false) private String maxTransferCount;
    @Element(required = false) private String hostTransferCount;
    @Element(required = false) private String maxRegDCount;
    @Element(required = false) private String hostTotalRegDCount;
    @Element(required = false) private String acctIdentifier;
    @Element(required = false) private String hostValueHash;
    @Element(required = false) private String overdraftAccountHash;
    @Element(required = false) private String tpvReference;
    @Element(required = false) private String tpvProductCode;
    @Element(required = false) private AccountNumber accountNumber;
    @Element(required = false) private DisplayFlag display;
    @Element(required = false) private PaymentRule paymentRule;
    /**
     * Boxed, so a missing element leaves null rather than false.
     */
    @Element(required = false) private Boolean quickBalanceEnabled;
    /**
     * Transient, so Java serialization skips it. writeToParcel and CREATOR carry it separately as
     * a Parcelable, and the annotated getter and setter read it from XML.
     */
    private transient HostPromotions hostPromotions;
    /**
     * Not mapped from XML; false until setIsHeader is called, and kept through serialization
     * because it is not transient.
     */
    private boolean isHeader;
    /**
     * Not mapped from XML either; null until setDisplayOverdraftAccount is called.
     */
    private String displayOverdraftAccount;

    /**
     * Simple builds the object through this no-argument constructor before filling the fields.
     */
    public Account() {
    }

    /**
     * Getters return the raw text, or null when the element was absent.
     */
    public String getNickName() { return nickName; }
    public String getDescription() { return description; }
    public String getDisplayAccNumber() { return displayAccNumber; }
    public String getPrimaryHolderName() { return primaryHolderName; }
    public String getOwnershipType() { return ownershipType; }
    public String getDisplayPrimaryMemberNumber() { return displayPrimaryMemberNumber; }
    public String getCategory() { return category; }
    public String getAccountType() { return accountType; }
    public String getFiAccountType() { return fiAccountType; }
    public String getFiAccountTypeDescription() { return fiAccountTypeDescription; }
    public String getCurrentBalance() { return currentBalance; }
    public String getAvailableBalance() { return availableBalance; }
    public String getLastStateMentBal() { return lastStateMentBal; }
    public String getDueDate() { return dueDate; }
    public String getNextPayment() { return nextPayment; }
    public String getPastDueDate() { return pastDueDate; }
    public String getPastDuePrincipalAmount() { return pastDuePrincipalAmount; }
    public String getPastDueInterestAmount() { return pastDueInterestAmount; }
    public String getAccountStatus() { return accountStatus; }
    public String getRoutingNumber() { return routingNumber; }
    public String getDisplayRoutingNumber() { return displayRoutingNumber; }
    public String getAchId() { return achId; }
    public String getMicrNumber() { return micrNumber; }
    public String getIssueDate() { return issueDate; }
    public String getIssueAmount() { return issueAmount; }
    public String getMaturityDate() { return maturityDate; }
    public String getLastStatementStartDate() { return lastStatementStartDate; }
    public String getLastStatementEndDate() { return lastStatementEndDate; }
    public String getMinimumPaymentAmount() { return minimumPaymentAmount; }
    public String getPrincipalBalance() { return principalBalance; }
    public String getLastPrincipalPaymentAmount() { return lastPrincipalPaymentAmount; }
    public String getLastInterestPaymentAmount() { return lastInterestPaymentAmount; }
    public String getLoanOriginalAmount() { return loanOriginalAmount; }
    public String getLoanOriginationDate() { return loanOriginationDate; }
    public String getTerm() { return term; }
    public String getTermType() { return termType; }
    public String getCreditLimit() { return creditLimit; }
    public String getPayOffAmount() { return payOffAmount; }
    public String getCalculatedPayOffAmount() { return calculatedPayOffAmount; }
    public String getPayoffByDate() { return payoffByDate; }
    public String getMasterAccountNumber() { return masterAccountNumber; }
    public String getCreditLineNumber() { return creditLineNumber; }
    public String getNoteNumber() { return noteNumber; }
    public String getAverageDailyBalance() { return averageDailyBalance; }
    public String getAnnualPercentageYield() { return annualPercentageYield; }
    public String getInterestRate() { return interestRate; }
    public String getAccruedInterest() { return accruedInterest; }
    public String getInterestYearToDate() { return interestYearToDate; }
    public String getInterestPriorYearToDate() { return interestPriorYearToDate; }
    public String getLateChargesDue() { return lateChargesDue; }
    public String getLastInterestPaymentDate() { return lastInterestPaymentDate; }
    public String getLastDividendAmount() { return lastDividendAmount; }
    public String getEscrowBalanceAmount() { return escrowBalanceAmount; }
    public String getEscrowInterestAmount() { return escrowInterestAmount; }
    public String getEscrowYearToDateInterestAmount() { return escrowYearToDateInterestAmount; }
    public String getEscrowPriorYearToDateInterestAmount() { return escrowPriorYearToDateInterestAmount; }
    public String getEscrowTaxDueDate() { return escrowTaxDueDate; }
    public String getEscrowYearToDateTax() { return escrowYearToDateTax; }
    public String getEscrowPriorYearToDateTax() { return escrowPriorYearToDateTax; }
    public String getOverDraftAccountNumber() { return overDraftAccountNumber; }
    public String getOverdraftBalance() { return overdraftBalance; }
    public String getOverdraftLimit() { return overdraftLimit; }
    public String getAvailableCashAdvance() { return availableCashAdvance; }
    public String getCashAdvanceLimit() { return cashAdvanceLimit; }
    public String getUnappliedFundsBalance() { return unappliedFundsBalance; }
    public String getMaxTransferCount() { return maxTransferCount; }
    public String getHostTransferCount() { return hostTransferCount; }
    public String getMaxRegDCount() { return maxRegDCount; }
    public String getHostTotalRegDCount() { return hostTotalRegDCount; }
    public String getAcctIdentifier() { return acctIdentifier; }
    public String getHostValueHash() { return hostValueHash; }
    public String getOverdraftAccountHash() { return overdraftAccountHash; }
    public String getTPVReference() { return tpvReference; }
    public String getTPVProductCode() { return tpvProductCode; }

    /**
     * Nested objects; each is null when its element is absent.
     */
    public AccountNumber getAccountNumber() { return accountNumber; }
    public DisplayFlag getDisplay() { return display; }
    public PaymentRule getPaymentRule() { return paymentRule; }
    /**
     * Returns the boxed value; unboxing it straight into a boolean throws NullPointerException
     * when the element was missing.
     */
    public Boolean isQuickBalanceEnabled() { return quickBalanceEnabled; }
    /**
     * The annotation sits on the getter and setter, so Simple reads and writes the hostPromotions
     * element through them rather than through the transient field.
     */
    @Element(required = false)
    public HostPromotions getHostPromotions() { return hostPromotions; }
    @Element(required = false)
    public void setHostPromotions(HostPromotions hostPromotions) { this.hostPromotions = hostPromotions; }
    /**
     * Changing acctIdentifier changes equals and hashCode, so do not change it while the account
     * is in a HashSet or used as a HashMap key.
     */
    public void setAcctIdentifier(String acctIdentifier) { this.acctIdentifier = acctIdentifier; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public void setAccountType(String accountType) { this.accountType = accountType; }
    /**
     * hasCurrentBalance follows whatever text is set here.
     */
    public void setCurrentBalance(String currentBalance) { this.currentBalance = currentBalance; }
    public void setAvailableBalance(String availableBalance) { this.availableBalance = availableBalance; }
    public boolean getIsHeader() { return isHeader; }
    public void setIsHeader(boolean isHeader) { this.isHeader = isHeader; }
    public String getDisplayOverdraftAccount() { return displayOverdraftAccount; }
    public void setDisplayOverdraftAccount(String displayOverdraftAccount) { this.displayOverdraftAccount = displayOverdraftAccount; }

    /**
     * Null when the answer had no accountNumber element; otherwise whatever getRdcValue returns.
     */
    public String getRDCAccountValue() { return accountNumber == null ? null : accountNumber.getRdcValue(); }

    /** Flags missing from the answer count as set. */
    public boolean isSummary() { return display == null || display.isSummary(); }
    /**
     * Same fallback as isSummary: with no display element, every flag reads true.
     */
    public boolean isTransferFrom() { return display == null || display.isTransferFrom(); }
    public boolean isTransferTo() { return display == null || display.isTransferTo(); }
    public boolean isHistoryEnabled() { return display == null || display.isHistoryEnabled(); }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a missing element and an empty one both give
     * false; whitespace-only text counts as present.
     */
    public boolean hasAvailableBalance() { return !TextUtils.isEmpty(availableBalance); }
    public boolean hasCurrentBalance() { return !TextUtils.isEmpty(currentBalance); }
    public boolean hasAvailableCashAdvance() { return !TextUtils.isEmpty(availableCashAdvance); }
    /**
     * Same empty-text test for the two hash fields.
     */
    public boolean hasHostValueHash() { return !TextUtils.isEmpty(hostValueHash); }
    public boolean hasOverdraftAccountHash() { return !TextUtils.isEmpty(overdraftAccountHash); }
    /**
     * True when either count is present, for example maxTransferCount "6" with no
     * hostTransferCount.
     */
    public boolean hasRegDInfo() { return !TextUtils.isEmpty(maxTransferCount) || !TextUtils.isEmpty(hostTransferCount); }
    /**
     * Same either-or test for the total counts.
     */
    public boolean hasTotalRegDInfo() { return !TextUtils.isEmpty(maxRegDCount) || !TextUtils.isEmpty(hostTotalRegDCount); }

    /** Unknown or missing names give null. */
    public AccountTypeEnum getAccountTypeEnum() { return parse(AccountTypeEnum.class, accountType); }
    /**
     * Same parse as getAccountTypeEnum, applied to category.
     */
    public AccountCategoryEnum getAccountCategoryEnum() { return parse(AccountCategoryEnum.class, category); }
    /**
     * Ownership is parsed from the ownershipType text, so "joint" gives JOINT.
     */
    public AccountOwnershipEnum getAccountOwnershipEnum() { return parse(AccountOwnershipEnum.class, ownershipType); }

    /**
     * Turns text into an enum constant without regard to case, returning null on any failure.
     * Empty or null text returns null at once; otherwise the text is upper-cased and handed to
     * Enum.valueOf. Example: "credit_card_loan" becomes "CREDIT_CARD_LOAN" and matches. "Credit
     * Card" becomes "CREDIT CARD", which contains a space, so valueOf throws and the catch gives
     * null.
     */
    private static <E extends Enum<E>> E parse(Class<E> type, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            // Locale.US keeps the mapping fixed; under a Turkish default locale "i" would
            // upper-case to a dotted capital and no constant would match.
            return Enum.valueOf(type, name.toUpperCase(java.util.Locale.US));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Two accounts are equal when their acctIdentifier texts match, and all other fields are
        // ignored. Two accounts with null identifiers also count as equal, because
        // TextUtils.equals(null, null) is true.
        return o instanceof Account && TextUtils.equals(acctIdentifier, ((Account) o).acctIdentifier);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: null hashes to 0, and equal identifiers give equal hashes.
        return acctIdentifier == null ? 0 : acctIdentifier.hashCode();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // hostPromotions goes first as a Parcelable, because it is transient and writeSerializable
        // would drop it. The serialized object then carries every other non-transient field, so
        // AccountNumber and DisplayFlag must be serializable as well.
        dest.writeParcelable(hostPromotions, flags);
        // The whole object is serialized in one go, isHeader and displayOverdraftAccount included.
        dest.writeSerializable(this);
    }

    /**
     * Android uses this to rebuild accounts from a Parcel.
     */
    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            // Reads in the same order as writeToParcel: promotions first, then the serialized
            // account.
            HostPromotions promotions = in.readParcelable(HostPromotions.class.getClassLoader());
            Account account = (Account) in.readSerializable();
            // Deserialization leaves the transient field null, so the promotions read above are
            // put back here.
            account.hostPromotions = promotions;
            return account;
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };
}
