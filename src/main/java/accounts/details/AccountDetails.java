/*
 * Turns one Account into display rows for an account-details screen, with labels, formatted
 * values, accessibility text and amount colours. The constructor keeps the account and immediately
 * builds a NativeAccount model through AccountMapper and AccountAttributeBuilder, using display
 * options and suppressed keys read from AccountsConfiguration at that moment. Later calls read the
 * model's summary attributes, additional attributes and host-promotion groups, keep the visible
 * ones, and wrap each in an inner DetailItem. A DetailItem then calls back into buildLabel,
 * formatValue and buildAccessibilityValue for its text. The static ATTRIBUTE_KEYS map lets
 * configured field names be turned into attribute keys for suppression.
 */
package accounts.details;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.accounts.enums.NativeAccountAttributeKey;
import com.banking.bankinglibrary.model.JSON.userConfiguration.AccountsConfiguration;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.datacontainer.common.Account.AccountCategoryEnum;
import com.banking.bankinglibrary.model.datacontainer.common.Account.AccountTypeEnum;
import com.banking.bankinglibrary.utils.AccessibilityUtils;
import com.banking.bankinglibrary.utils.AccountHelper;
import com.banking.bankinglibrary.utils.TransferUtils;
import com.banking.bankinglibrary.utils.Utils;

import app.account.AccountConfig;
import app.account.AttributeGroup;
import app.account.NativeAccount;
import app.account.NativeAccountAttribute;
import app.account.SuppressedAttributes;
import app.account.display.AccountMapper;
import app.account.summary.AccountAttributeBuilder;
import app.session.SessionState;
import text.TextHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import config.ConfigProvider;

/**
 * View model utility to display account additional fields.
 */
public class AccountDetails {

    /**
     * Lookup from lower-case configuration field names to attribute keys, read by
     * getSuppressedKeys. Every key here is lower-case because getSuppressedKeys lower-cases each
     * configured name before the lookup, so "RTN" and "rtn" both find ROUTING_NUMBER.
     */
    public static final Map<String, NativeAccountAttributeKey> ATTRIBUTE_KEYS = new HashMap<>();

    static {
        // Runs once when the class is initialised, so the map is filled before any instance can
        // call getSuppressedKeys.
        initAttributeKeys();
    }

    /**
     * Fills ATTRIBUTE_KEYS with fixed pairs; calling it again puts the same values over the same
     * keys, so the map's contents stay the same.
     */
    public static void initAttributeKeys() {
        ATTRIBUTE_KEYS.put("achid", NativeAccountAttributeKey.ACH_NUMBER);
        ATTRIBUTE_KEYS.put("annualpercentageyield", NativeAccountAttributeKey.ANNUAL_PERCENTAGE_YIELD);
        ATTRIBUTE_KEYS.put("interestrate", NativeAccountAttributeKey.INTEREST_RATE);
        ATTRIBUTE_KEYS.put("lastinterestpaid", NativeAccountAttributeKey.LAST_INTEREST_PAYMENT_AMOUNT);
        ATTRIBUTE_KEYS.put("lastprincipalpaid", NativeAccountAttributeKey.LAST_PRINCIPAL_PAYMENT_AMOUNT);
        ATTRIBUTE_KEYS.put("loanterm", NativeAccountAttributeKey.TERM);
        ATTRIBUTE_KEYS.put("micrnumber", NativeAccountAttributeKey.MICR_NUMBER);
        ATTRIBUTE_KEYS.put("overdraftaccountnum", NativeAccountAttributeKey.OVERDRAFT_ACCOUNT_NUMBER);
        ATTRIBUTE_KEYS.put("overdraftavailableamount", NativeAccountAttributeKey.OVERDRAFT_AVAILABLE_AMOUNT);
        ATTRIBUTE_KEYS.put("overdraftlimit", NativeAccountAttributeKey.OVERDRAFT_LIMIT);
        ATTRIBUTE_KEYS.put("payoffamount", NativeAccountAttributeKey.PAYOFF_AMOUNT);
        ATTRIBUTE_KEYS.put("rtn", NativeAccountAttributeKey.ROUTING_NUMBER);
        ATTRIBUTE_KEYS.put("averagedailybalance", NativeAccountAttributeKey.AVERAGE_DAILY_BALANCE_AMOUNT);
        ATTRIBUTE_KEYS.put("hostpromotionname", NativeAccountAttributeKey.HOST_PROMOTION_NAME);
        ATTRIBUTE_KEYS.put("hostpromotiontype", NativeAccountAttributeKey.HOST_PROMOTION_TYPE);
        ATTRIBUTE_KEYS.put("hostpromotionrate", NativeAccountAttributeKey.HOST_PROMOTION_RATE);
        ATTRIBUTE_KEYS.put("hostpromotionbalance", NativeAccountAttributeKey.HOST_PROMOTION_BALANCE);
        ATTRIBUTE_KEYS.put("hostpromotiontransactionstartdate", NativeAccountAttributeKey.HOST_PROMOTION_TRANSACTION_START_DATE);
        ATTRIBUTE_KEYS.put("hostpromotiontransactionenddate", NativeAccountAttributeKey.HOST_PROMOTION_TRANSACTION_END_DATE);
        ATTRIBUTE_KEYS.put("hostpromotiontransactionexpirationdate", NativeAccountAttributeKey.HOST_PROMOTION_EXPIRATION_DATE);
    }

    /**
     * One display row backed by a single attribute. It is an inner class, so each item is tied to
     * the AccountDetails that created it and reads that instance's account and configuration
     * whenever it is asked for text or colour.
     */
    public final class DetailItem {

        /**
         * Holds the reference passed to the constructor, so a later change to that attribute
         * object shows up in this item's label and value.
         */
        public NativeAccountAttribute attribute;

        public DetailItem(NativeAccountAttribute attribute) {
            this.attribute = attribute;
        }

        /**
         * Returns the label built by buildLabel, which may be a resource string, a configured
         * label or the raw attribute label.
         */
        public String getLabel() {
            return buildLabel(attribute);
        }

        /**
         * Goes through the outer getLabel, which delegates to buildLabel, so it gives the same
         * text as getLabel.
         */
        public String getDisplayLabel() {
            return AccountDetails.this.getLabel(attribute);
        }

        public NativeAccountAttributeKey getKey() {
            return attribute.getKey();
        }

        public String getFormattedValue() {
            return formatValue(attribute);
        }

        public String getAccessibilityText() {
            return buildAccessibilityValue(attribute);
        }

        /**
         * Separator rows carry no text, and isVisible keeps them whatever their label or value.
         */
        public boolean isSeparator() {
            return NativeAccountAttributeKey.SEPARATOR == getKey();
        }

        /**
         * Picks the primary colour only when all three checks pass: the value has no minus sign,
         * the key is AVAILABLE_BALANCE_AMOUNT, and the account category string is DEPOSIT or
         * INVESTMENT in any case. For example, "-25.00" on a deposit account gets the secondary
         * colour. The value is read first, so it must be non-null.
         */
        public int getAmountColor() {
            return (!attribute.getValue().contains("-") && NativeAccountAttributeKey.AVAILABLE_BALANCE_AMOUNT == attribute.getKey()) &&
                    ("DEPOSIT".equalsIgnoreCase(account.getCategory()) || "INVESTMENT".equalsIgnoreCase(account.getCategory()))
                    ? R.color.account_primary_amount
                    : R.color.account_secondary_amount;
        }

        /**
         * Same rule as getAmountColor, but for CURRENT_BALANCE_AMOUNT. The category is compared as
         * a string from getCategory(), not through the enum check used in isDepositOrInvestment.
         */
        public int getCurrentAmountColor() {
            return (!attribute.getValue().contains("-") && NativeAccountAttributeKey.CURRENT_BALANCE_AMOUNT == attribute.getKey()) &&
                    ("DEPOSIT".equalsIgnoreCase(account.getCategory()) || "INVESTMENT".equalsIgnoreCase(account.getCategory()))
                    ? R.color.account_primary_amount
                    : R.color.account_secondary_amount;
        }
    }

    /**
     * Source account. The constructor sets it before the model is built, and label rules, masking
     * and loan checks read it later.
     */
    public Account account;
    /**
     * Built model whose attribute lists feed every item getter; several getters call it without a
     * null check.
     */
    public NativeAccount model;

    public AccountDetails(Account account) {
        this.account = account;
        // Must come after the account assignment: createModel maps this account and computes
        // display options from it, including account-number masking by account type.
        this.model = createModel();
    }

    /**
     * Null-safe: gives false when no model exists instead of throwing.
     */
    public boolean isFlagged() {
        NativeAccount current = model;
        return current != null && current.isAccountPastDue();
    }

    public final boolean isVisible(NativeAccountAttribute attribute) {
        // Separators are always kept. Any other row needs a non-blank raw label and a non-blank
        // raw value. The raw label is checked, not the built one, so a row whose buildLabel result
        // is empty (such as "Promotion Name") can still be visible.
        return NativeAccountAttributeKey.SEPARATOR == attribute.getKey() || (!Utils.isBlank(attribute.getLabel()) && !Utils.isBlank(attribute.getValue()));
    }

    /**
     * Compares the given account's category enum, so the account must be non-null. buildLabel
     * passes this instance's account.
     */
    public final boolean isDepositOrInvestment(Account account) {
        return AccountCategoryEnum.DEPOSIT == account.getAccountCategoryEnum()
                || AccountCategoryEnum.INVESTMENT == account.getAccountCategoryEnum();
    }

    public boolean isLoan() {
        // Null-safe; both the plain and tiered loan categories count as loans here.
        return (account != null) && EnumSet.of(AccountCategoryEnum.LOAN, AccountCategoryEnum.TIERED_LOAN).contains(account.getAccountCategoryEnum());
    }

    public final boolean isAvailableBalance(NativeAccountAttribute attribute) {
        return isVisible(attribute) && attribute.getKey() == NativeAccountAttributeKey.AVAILABLE_BALANCE_AMOUNT;
    }

    /**
     * Used by getAvailableBalanceItems; it wraps the attribute the same way createDetailItem does.
     */
    public final DetailItem createBalanceItem(NativeAccountAttribute attribute) {
        return new DetailItem(attribute);
    }

    public final DetailItem createDetailItem(NativeAccountAttribute attribute) {
        return new DetailItem(attribute);
    }

    /**
     * A null list gives an immutable empty list. Callers that add to the result, such as
     * getAllItems, copy it into a new ArrayList first.
     */
    public final List<DetailItem> toDetailItems(List<NativeAccountAttribute> attributes) {
        if (attributes == null) {
            return Collections.emptyList();
        }
        return attributes.stream()
                .filter(this::isVisible)
                .map(this::createDetailItem)
                .collect(Collectors.toList());
    }

    /**
     * Builds the keys the model builder should drop. If no AccountsConfiguration is registered,
     * nothing is suppressed. The provider is read directly here rather than through
     * getConfiguration's default object.
     */
    public final SuppressedAttributes getSuppressedKeys() {
        List<NativeAccountAttributeKey> suppressed = new ArrayList<>();
        AccountsConfiguration configuration = ConfigProvider.get(AccountsConfiguration.class);

        if (configuration != null) {
            if (configuration.getSuppressedFields() != null) {
                // Configured names with no entry in ATTRIBUTE_KEYS are skipped without error. A
                // name listed twice adds its key twice, since the list is not de-duplicated.
                for (String suppressedField : configuration.getSuppressedFields()) {
                    String key = suppressedField.toLowerCase();

                    // Example: configured fields ["RTN", "OverdraftLimit"] become "rtn" and
                    // "overdraftlimit", which add ROUTING_NUMBER and OVERDRAFT_LIMIT.
                    if (ATTRIBUTE_KEYS.containsKey(key)) {
                        suppressed.add(ATTRIBUTE_KEYS.get(key));
                    }
                }
            }

            // The past-due flags and cash-advance amounts are suppressed when their show switches
            // are off, not through the field-name list.
            if (!configuration.shouldShowPastDue()) {
                suppressed.add(NativeAccountAttributeKey.SHOW_PAST_DUE);
            }

            if (!configuration.shouldShowPastDueWarningIcon()) {
                suppressed.add(NativeAccountAttributeKey.SHOW_PAST_DUE_WARNING_ICON);
            }

            // Turning off cash-advance amounts suppresses two keys together, the available cash
            // advance and the cash advance limit.
            if (!configuration.shouldShowCashAdvanceAmounts()) {
                suppressed.add(NativeAccountAttributeKey.AVAILABLE_CASH_ADVANCE);
                suppressed.add(NativeAccountAttributeKey.CASH_ADVANCE_LIMIT);
            }
        }

        return new SuppressedAttributes(suppressed);
    }

    /**
     * Masks when the global switch is on, or when the account's FI account type is in the
     * configured list. The second check reads the account, so it must be set unless the global
     * switch is already true. This runs during construction through createDisplayOptions.
     */
    public final boolean shouldMaskAccountNumbers() {
        return getConfiguration().shouldMaskAccountNumbers() || getConfiguration().getMaskAccountNumbersForAccountTypes().contains(account.getFiAccountType());
    }

    /**
     * True only for the six listed loan and credit-line types and only when the configuration
     * enables loan account details. buildLabel uses it to choose configured labels over resource
     * labels for due, past-due and payoff rows.
     */
    public boolean hasLoanDetails() {
        return (account != null)
                && EnumSet.of(AccountTypeEnum.LINE_OF_CREDIT_LOAN,
                AccountTypeEnum.TCL_CREDIT_LINE,
                AccountTypeEnum.CREDIT_CARD_LOAN,
                AccountTypeEnum.INSTALLMENT_LOAN,
                AccountTypeEnum.MORTGAGE_LOAN,
                AccountTypeEnum.TCL_NOTE)
                .contains(account.getAccountTypeEnum()) && getConfiguration().shouldShowLoanAccountDetails();
    }

    public boolean hasFields() {
        // True when the model's additional attributes exist and are non-empty. Each getFields call
        // reads the model, so the model must be non-null.
        return getFields() != null && getFields() != null && !getFields().isEmpty();
    }

    /**
     * Additional attributes come straight from the model, with no null check on the model, unlike
     * getSummary and getAccountName.
     */
    public final List<NativeAccountAttribute> getFields() {
        return model.getAdditionalAttributes();
    }

    /**
     * Maps the raw attribute label, not the key, to display text. A Java switch on a null String
     * throws, so the attribute must carry a non-null label. Some labels come from resources, some
     * from configuration through TextHelper.localize, and unmatched labels are returned unchanged.
     */
    public final String buildLabel(NativeAccountAttribute attribute) {
        String label;
        switch (attribute.getLabel()) {
            case "AchNumber":
                // Outside deposit accounts the ACH label is hidden when the session flag is on
                if (SessionState.getInstance().isTinEnabled()
                        && (account == null || account.getAccountCategoryEnum() != AccountCategoryEnum.DEPOSIT)) {
                    label = "";
                } else {
                    label = Utils.getAchLabel();
                }
                break;
            // Deposit and investment accounts put the configured interest label into a template.
            // Only the plain LOAN category, not TIERED_LOAN, uses the configured accrued-interest
            // label, and every other category gets the fixed resource label. The account must be
            // non-null here because isDepositOrInvestment reads it first.
            case "AccruedInterest":
                if (isDepositOrInvestment(account)) {
                    label = Utils.getFormattedString(R.string.account_details_configurable_accrued_interest_label, getConfiguration().getInterestLabel());
                } else if (account.getAccountCategoryEnum() == AccountCategoryEnum.LOAN) {
                    label = getConfiguration().getAccruedInterestLabel();
                } else {
                    label = Utils.getResourceString(R.string.account_details_accrued_interest_label);
                }
                break;
            case "AverageDailyBalance":
                label = Utils.getResourceString(R.string.account_details_average_daily_balance_label);
                break;
            case "Available Credit":
                label = Utils.getResourceString(R.string.account_details_available_credit_label);
                break;
            case "Available": {
                label = Utils.getResourceString(R.string.account_details_available_balance_label);
                break;
            }
            case "Balance": {
                label = Utils.getResourceString(R.string.account_details_balance_amount_label);
                break;
            }
            // Cash-advance labels always come from configuration, whatever the account type.
            case "CashAdvanceLimit":
                label = TextHelper.localize(getConfiguration().getCashAdvanceLimitLabel());
                break;
            case "AvailableCashAdvance":
                label = TextHelper.localize(getConfiguration().getAvailableCashAdvanceLabel());
                break;
            case "EscrowPriorYearToDateInterest":
                label = Utils.getResourceString(R.string.account_details_escrow_prior_year_interest_amount_label);
                break;
            case "EscrowYearToDateInterest":
                label = Utils.getResourceString(R.string.account_details_escrow_ytd_interest_amount_label);
                break;
            case "EscrowInterestEarned":
                label = Utils.getResourceString(R.string.account_details_escrow_interest_earned_amount_label);
                break;
            case "CreditLineNumber":
                label = Utils.getResourceString(R.string.account_details_credit_line_number_label);
                break;
            // With loan details enabled, the configured current-amount-due label replaces the
            // fixed resource label; DueDate, the past-due rows and PayoffByDate follow the same
            // pattern.
            case "DueAmount": {
                label = hasLoanDetails() ? TextHelper.localize(getConfiguration().getCurrentAmountDueLabel()) : Utils.getResourceString(R.string.account_details_amount_due_amount_label);
                break;
            }
            case "DueDate": {
                label = hasLoanDetails() ? TextHelper.localize(getConfiguration().getNextDueDateLabel()) : Utils.getResourceString(R.string.account_details_due_date_label);
                break;
            }
            case "EscrowBalance":
                label = Utils.getResourceString(R.string.account_details_escrow_balance_amount_label);
                break;
            case "LoanOriginationDate":
                label = Utils.getResourceString(R.string.account_details_loan_origination_date_label);
                break;
            case "LoanOriginalAmount":
                label = Utils.getResourceString(R.string.account_details_loan_original_amount_label);
                break;
            case "EscrowPriorYearToDateTax":
                label = Utils.getResourceString(R.string.account_details_escrow_prior_year_taxes_amount_label);
                break;
            case "EscrowYearToDateTax":
                label = Utils.getResourceString(R.string.account_details_escrow_ytd_taxes_amount_label);
                break;
            case "EscrowTaxDueDate":
                label = Utils.getResourceString(R.string.account_details_escrow_taxes_due_date_label);
                break;
            case "InterestRate":
                // Unlike the accrued-interest case, the configured interest label is localized
                // before it goes into the template.
                label = isDepositOrInvestment(account)
                        ? Utils.getFormattedString(R.string.account_details_configurable_interest_rate_label,
                        TextHelper.localize(getConfiguration().getInterestLabel()))
                        : Utils.getResourceString(R.string.account_details_interest_rate_label);
                break;
            case "AnnualPercentageYield":
                label = Utils.getResourceString(R.string.account_details_annual_percentage_yield_label);
                break;
            // Both labels fall through to the same empty result.
            case "Promotion Name":
            case "ShowPastDueWarningIcon":
                // These attributes have no label of their own
                label = "";
                break;
            // Host promotion labels come only from configuration and are localized. They do not
            // depend on the account category.
            case "Promotion Balance":
                label = TextHelper.localize(getConfiguration().getHostPromotionBalanceLabel());
                break;
            case "Promotional Rate":
                label = TextHelper.localize(getConfiguration().getHostPromotionRateLabel());
                break;
            case "Type":
                label = Utils.getResourceString(R.string.account_details_account_type_label);
                break;
            case "Transaction Start Date":
                label = TextHelper.localize(getConfiguration().getHostPromotionStartDateLabel());
                break;
            case "Transaction End Date":
                label = TextHelper.localize(getConfiguration().getHostPromotionEndDateLabel());
                break;
            case "Expiration Date":
                label = TextHelper.localize(getConfiguration().getHostPromotionExpiryDateLabel());
                break;
            case "Promotion Type":
                label = TextHelper.localize(getConfiguration().getHostPromotionTypeLabel());
                break;
            case "InterestYearToDate": {
                label = isDepositOrInvestment(account)
                        ? Utils.getFormattedString(R.string.account_details_configurable_ytd_interest_label, getConfiguration().getInterestLabel())
                        : Utils.getResourceString(R.string.account_details_ytd_interest_label);
                break;
            }
            case "InterestPriorYearToDate":
                label = isDepositOrInvestment(account)
                        ? Utils.getFormattedString(R.string.account_details_configurable_prior_year_interest_label, getConfiguration().getInterestLabel())
                        : Utils.getResourceString(R.string.account_details_prior_year_interest_label);
                break;
            case "IssueAmount":
                label = Utils.getResourceString(R.string.account_details_issued_amount_label);
                break;
            case "IssueDate":
                label = Utils.getResourceString(R.string.account_details_issue_date_label);
                break;
            case "LastInterestPaymentAmount":
                label = Utils.getResourceString(R.string.account_details_last_interest_paid_amount_label);
                break;
            case "LateChargesDue":
                label = Utils.getResourceString(R.string.account_details_late_fee);
                break;
            case "LastInterestPaymentDate":
                label = isDepositOrInvestment(account)
                        ? Utils.getFormattedString(R.string.account_details_configurable_last_interest_paid_date_label, getConfiguration().getInterestLabel())
                        : Utils.getResourceString(R.string.account_details_last_interest_paid_date_label);
                break;
            case "LastDividendAmount":
                label = isDepositOrInvestment(account)
                        ? Utils.getFormattedString(R.string.account_details_configurable_last_dividend_amount_label, getConfiguration().getInterestLabel())
                        : Utils.getResourceString(R.string.account_details_last_dividend_amount_label);
                break;
            case "LastPrincipalPaymentAmount":
                label = Utils.getResourceString(R.string.account_details_last_principal_amount_label);
                break;
            case "StatementStartDate": {
                label = Utils.getResourceString(R.string.account_details_statement_start_date_label);
                break;
            }
            case "StatementEndDate": {
                label = Utils.getResourceString(R.string.account_details_statement_end_date_label);
                break;
            }
            case "StatementBalance":
                label = Utils.getResourceString(R.string.account_details_statement_balance_label);
                break;
            case "MasterAccountNumber":
                label = Utils.getResourceString(R.string.account_details_master_account_number_label);
                break;
            case "MaturityDate":
                label = Utils.getResourceString(R.string.account_details_maturity_date_label);
                break;
            // The MICR label comes from Utils rather than a resource string, like the ACH label
            // above.
            case "MicrNumber":
                label = Utils.getMicrLabel();
                break;
            case "MinimumDueAmount": {
                label = Utils.getResourceString(R.string.account_details_minimum_due_amount_label);
                break;
            }
            case "Number": {
                label = Utils.getResourceString(R.string.account_details_account_number_label);
                break;
            }
            case "NoteNumber":
                label = Utils.getResourceString(R.string.account_details_note_number_label);
                break;
            case "Outstanding":
                label = Utils.getResourceString(R.string.account_details_outstanding_amount_label);
                break;
            case "OverdraftAccountNumber":
                label = Utils.getResourceString(R.string.account_details_overdraft_account_number_label);
                break;
            case "OverdraftAvailableAmount":
                label = Utils.getResourceString(R.string.account_details_overdraft_balance_label);
                break;
            case "OverdraftLimit":
                label = TextHelper.localize(getConfiguration().getOverdraftLimitLabel());
                break;
            case "PastDueAmount":
                label = hasLoanDetails() ? TextHelper.localize(getConfiguration().getPastDueAmountLabel()) : Utils.getResourceString(R.string.account_details_past_due_amount_label);
                break;
            // With loan details enabled, the principal row uses the same configured past-due
            // amount label as PastDueAmount.
            case "PastDuePrincipalAmount":
                label = hasLoanDetails() ? TextHelper.localize(getConfiguration().getPastDueAmountLabel()) : Utils.getResourceString(R.string.account_details_past_due_principal_amount_label);
                break;
            // Always read from configuration, with no loan-details branch.
            case "PastDueInterestAmount":
                label = TextHelper.localize(getConfiguration().getPastDueInterestLabel());
                break;
            case "PastDueDate": {
                label = hasLoanDetails() ? TextHelper.localize(getConfiguration().getPastDueAmountDateLabel()) : Utils.getResourceString(R.string.account_details_past_due_date_label);
                break;
            }
            case "PayOffAmount": {
                label = Utils.getResourceString(R.string.account_details_pay_off_amount_label);
                break;
            }
            case "PayoffByDate": {
                label = hasLoanDetails() ? TextHelper.localize(getConfiguration().getPayoffDateLabel()) : Utils.getResourceString(R.string.account_details_pay_off_date_label);
                break;
            }
            case "PrincipalBalance": {
                label = Utils.getResourceString(R.string.account_details_principal_balance_amount_label);
                break;
            }
            case "UnappliedFundsBalance":
                label = Utils.getResourceString(R.string.account_details_unapplied_funds_balance_label);
                break;
            case "Current": {
                label = Utils.getResourceString(R.string.account_details_current_balance_label);
                break;
            }
            case "AccountStatus":
                label = Utils.getResourceString(R.string.account_details_account_status_label);
                break;
            case "LineOfCreditLimit":
                label = Utils.getResourceString(R.string.account_details_credit_limit_amount_label);
                break;
            case "Term":
                label = Utils.getResourceString(R.string.account_details_loan_term_label);
                break;
            case "RoutingNumber":
                label = Utils.getResourceString(R.string.account_details_routing_number_label);
                break;
            case "Transfers":
                label = Utils.getResourceString(R.string.account_details_transfers_usage_label);
                break;
            // An attribute labelled "UNKNOWN" gets the account-number label only when its key is
            // ACCOUNT_TYPE_AND_NUMBER. Otherwise the literal "UNKNOWN" is returned.
            case "UNKNOWN":
                label = attribute.getKey() == NativeAccountAttributeKey.ACCOUNT_TYPE_AND_NUMBER
                        ? Utils.getResourceString(R.string.account_details_account_number_label)
                        : attribute.getLabel();
                break;
            default:
                label = attribute.getLabel();
                break;
        }
        return label;
    }

    /**
     * Public entry point used by DetailItem.getDisplayLabel; it gives the same text as buildLabel.
     */
    public final String getLabel(NativeAccountAttribute attribute) {
        return buildLabel(attribute);
    }

    /**
     * Builds a one-line header from the model: upper-cased account name, holder name followed by
     * "|", then account number. Blank parts are left out. Example: name "savings", holder
     * "Holder", number "x1234" gives "SAVINGS Holder | x1234". With a blank number the result ends
     * in "Holder |".
     */
    public String getSummary() {
        if (this.model == null) {
            return "";
        }

        // Capacity of four matches the most entries the method can add: name, holder, "|" and
        // number.
        List<String> split = new ArrayList<>(4);

        String accountName = this.model.getName();

        if (!(Utils.isBlank(accountName))) {
            split.add(accountName.toUpperCase());
        }

        String holderName = getAccountName();

        if (!(Utils.isBlank(holderName))) {
            split.add(holderName);
            split.add("|");
        }

        String accountNumber = this.model.getNumber();

        if (!Utils.isBlank(accountNumber)) {
            split.add(accountNumber);
        }

        return String.join(" ", split);
    }

    /**
     * Formats the raw value by key. Amount keys go through currency formatting, date keys through
     * AccountHelper.formatDate, and rate keys are put into a percentage template. Account status
     * gets special text. Any other key returns the raw value unchanged.
     */
    public final String formatValue(NativeAccountAttribute attribute) {
        String value = attribute.getValue();
        switch (attribute.getKey()) {
            case DUE_AMOUNT:
            case ISSUED_AMOUNT:
            case LINE_OF_CREDIT_LIMIT:
            case ACCRUED_INTEREST_AMOUNT:
            case INTEREST_AMOUNT_YEAR_TO_DATE:
            case INTEREST_AMOUNT_PRIOR_YEAR_TO_DATE:
            case LAST_INTEREST_PAYMENT_AMOUNT:
            case LAST_DIVIDEND_AMOUNT:
            case CURRENT_BALANCE_AMOUNT:
            case MINIMUM_DUE_AMOUNT:
            case OVERDRAFT_LIMIT:
            case OVERDRAFT_AVAILABLE_AMOUNT:
            case AVAILABLE_BALANCE_AMOUNT:
            case AVERAGE_DAILY_BALANCE_AMOUNT:
            case PRINCIPAL_BALANCE_AMOUNT:
            case PAYOFF_AMOUNT:
            case PAST_DUE_AMOUNT:
            case PAST_DUE_PRINCIPAL_AMOUNT:
            case PAST_DUE_INTEREST_AMOUNT:
            case LAST_PRINCIPAL_PAYMENT_AMOUNT:
            case LOAN_ORIGINAL_AMOUNT:
            case ESCROW_BALANCE_AMOUNT:
            case ESCROW_INTEREST_EARNED:
            case ESCROW_YEAR_TO_DATE_INTEREST:
            case ESCROW_PRIOR_YEAR_TO_DATE_INTEREST:
            case STATEMENT_BALANCE_AMOUNT:
            case ESCROW_YEAR_TO_DATE_TAX_AMOUNT:
            case ESCROW_LAST_YEAR_TAX_AMOUNT:
            case CASH_ADVANCE_LIMIT:
            case AVAILABLE_CASH_ADVANCE:
            case LATE_CHARGES_DUE:
            case HOST_PROMOTION_BALANCE:
            case UNAPPLIED_FUNDS_BALANCE:
                value = Utils.formatCurrency(value);
                break;
            case PAST_DUE_DATE:
            case DUE_DATE:
            case ISSUE_DATE:
            case STATEMENT_START_DATE:
            case STATEMENT_END_DATE:
            case MATURITY_DATE:
            case PAYOFF_BY_DATE:
            case LAST_INTEREST_PAYMENT_DATE:
            case LOAN_ORIGINATION_DATE:
            case ESCROW_TAX_DUE_DATE:
            case HOST_PROMOTION_TRANSACTION_START_DATE:
            case HOST_PROMOTION_TRANSACTION_END_DATE:
            case HOST_PROMOTION_EXPIRATION_DATE:
                value = AccountHelper.formatDate(value);
                break;
            case ANNUAL_PERCENTAGE_YIELD:
            case INTEREST_RATE:
            case HOST_PROMOTION_RATE:
                value = Utils.getFormattedString(R.string.account_details_concat_percentage_to_value, value);
                break;
            // "CLOSED" in any case maps to a fixed resource string. Other statuses are lower-cased
            // before localizing, and a null or empty status is returned as it is.
            case ACCOUNT_STATUS:
                if (!TextUtils.isEmpty(value) && value.equalsIgnoreCase("CLOSED")) {
                    value = Utils.getResourceString(R.string.account_details_closed_status_value);
                } else {
                    value = !TextUtils.isEmpty(value) ? TextHelper.localize(value.toLowerCase()) : value;
                }
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Builds screen-reader text. Most amount keys are spoken through AccessibilityUtils and an
     * amount template, and the available balance has its own template. Every other key falls back
     * to formatValue, including AVERAGE_DAILY_BALANCE_AMOUNT, STATEMENT_BALANCE_AMOUNT and
     * HOST_PROMOTION_BALANCE, which are currency-formatted there but are absent from this switch.
     */
    public final String buildAccessibilityValue(NativeAccountAttribute attribute) {
        String label;
        String value = attribute.getValue();
        switch (attribute.getKey()) {
            case DUE_AMOUNT:
            case ISSUED_AMOUNT:
            case LINE_OF_CREDIT_LIMIT:
            case ACCRUED_INTEREST_AMOUNT:
            case INTEREST_AMOUNT_YEAR_TO_DATE:
            case INTEREST_AMOUNT_PRIOR_YEAR_TO_DATE:
            case LAST_INTEREST_PAYMENT_AMOUNT:
            case LAST_DIVIDEND_AMOUNT:
            case CURRENT_BALANCE_AMOUNT:
            case MINIMUM_DUE_AMOUNT:
            case OVERDRAFT_LIMIT:
            case OVERDRAFT_AVAILABLE_AMOUNT:
            case PRINCIPAL_BALANCE_AMOUNT:
            case PAYOFF_AMOUNT:
            case PAST_DUE_AMOUNT:
            case PAST_DUE_PRINCIPAL_AMOUNT:
            case PAST_DUE_INTEREST_AMOUNT:
            case LAST_PRINCIPAL_PAYMENT_AMOUNT:
            case LOAN_ORIGINAL_AMOUNT:
            case ESCROW_BALANCE_AMOUNT:
            case ESCROW_INTEREST_EARNED:
            case ESCROW_YEAR_TO_DATE_INTEREST:
            case ESCROW_PRIOR_YEAR_TO_DATE_INTEREST:
            case ESCROW_YEAR_TO_DATE_TAX_AMOUNT:
            case ESCROW_LAST_YEAR_TAX_AMOUNT:
            case CASH_ADVANCE_LIMIT:
            case AVAILABLE_CASH_ADVANCE:
            case LATE_CHARGES_DUE:
            case UNAPPLIED_FUNDS_BALANCE:
                // Two steps: convert the raw value to a spoken amount, then place it in the
                // generic accessibility template.
                label = AccessibilityUtils.formatDisplayAmount(value);
                label = Utils.getFormattedString(R.string.amount_value_for_accessibility, label);
                break;
            case AVAILABLE_BALANCE_AMOUNT: {
                label = AccessibilityUtils.formatDisplayAmount(value);
                label = Utils.getFormattedString(R.string.available_balance_amount_accessibility, label);
                break;
            }
            default:
                label = formatValue(attribute);
                break;
        }
        return label;
    }

    /**
     * Null-safe holder lookup; gives an empty string when there is no model or no holder, which
     * getSummary treats as blank.
     */
    public String getAccountName() {
        return (this.model != null) && (this.model.getHolder() != null) ? this.model.getHolder() : "";
    }

    /**
     * Summary attributes read from the model without a null check on the model.
     */
    public final List<NativeAccountAttribute> getAllFields() {
        return model.getSummaryAttributes();
    }

    /**
     * Visible summary attributes in their original order, in a new mutable list; an empty list
     * when the model has none.
     */
    public List<DetailItem> getVisibleItems() {
        List<DetailItem> results = new ArrayList<>();

        if (getAllFields() != null) {
            for (NativeAccountAttribute attribute : getAllFields()) {
                if (isVisible(attribute)) {
                    results.add(new DetailItem(attribute));
                }
            }
        }

        return results;
    }

    /**
     * Visible summary items first, then, for loan categories only, visible available-balance rows
     * taken from the additional attributes. The copy into an ArrayList is needed because
     * toDetailItems may return an immutable empty list.
     */
    public List<DetailItem> getAllItems() {
        List<DetailItem> results = new ArrayList<>(toDetailItems(this.getAllFields()));
        if (isLoan()) {
            results.addAll(getAvailableBalanceItems());
        }
        return results;
    }

    /**
     * Never returns null: with no registered configuration, each call gets a fresh default
     * AccountsConfiguration. Nothing is cached, so every call reads the provider again.
     */
    public final AccountsConfiguration getConfiguration() {
        AccountsConfiguration configuration = ConfigProvider.get(AccountsConfiguration.class);
        return configuration == null ? new AccountsConfiguration() : configuration;
    }

    /**
     * Visible additional attributes, in order, each wrapped as a DetailItem.
     */
    public List<DetailItem> getFieldItems() {
        List<DetailItem> results = new ArrayList<>();
        List<NativeAccountAttribute> attributes = getFields();

        if (attributes != null) {
            for (NativeAccountAttribute attribute : attributes) {
                if (isVisible(attribute)) {
                    results.add(new DetailItem(attribute));
                }
            }
        }
        return results;
    }

    /**
     * Argument order matters because AccountConfig takes five positional flags. This runs inside
     * the constructor before model is assigned, so it must not read the model; it reads only
     * configuration, helper switches and the account.
     */
    public final AccountConfig createDisplayOptions() {
        return new AccountConfig(
                getConfiguration().shouldHideMemberNumber(),
                shouldMaskAccountNumbers(),
                AccountHelper.shouldShowUnappliedFundsBalance(),
                TransferUtils.shouldUseTotalCountForRegD(),
                AccountHelper.shouldShowCalculatedLoanPayoff());
    }

    /**
     * Keeps only additional attributes that pass isVisible and have the AVAILABLE_BALANCE_AMOUNT
     * key. A null list gives an immutable empty list.
     */
    public final List<DetailItem> getAvailableBalanceItems() {
        Collection<NativeAccountAttribute> source = getFields();
        if (source == null) {
            return Collections.emptyList();
        } else {
            return source.stream()
                    .filter(this::isAvailableBalance)
                    .map(this::createBalanceItem)
                    .collect(Collectors.toList());
        }
    }

    /**
     * Host-promotion groups from the model; getSectionItems flattens them.
     */
    public final List<AttributeGroup> getSections() {
        return model.getHostPromotions();
    }

    /**
     * Flattens every group's visible attributes into one list, in group order. Null groups and
     * groups without an attribute list are skipped.
     */
    public List<DetailItem> getSectionItems() {
        List<DetailItem> results = new ArrayList<>();
        List<AttributeGroup> groups = getSections();

        if (groups != null) {
            for (AttributeGroup group : groups) {
                if ((group != null) && (group.getAttributes() != null)) {
                    for (NativeAccountAttribute attribute : group.getAttributes()) {
                        if (isVisible(attribute)) {
                            results.add(new DetailItem(attribute));
                        }
                    }
                }
            }
        }

        return results;
    }

    /**
     * Builds a new model from the current account, display options and suppressed keys. It does
     * not assign the model field. Configuration is read when this runs, so the constructor's model
     * keeps the settings from construction time.
     */
    public final NativeAccount createModel() {
        return new AccountAttributeBuilder()
                .buildNativeAccount(AccountMapper.toAccountDetails(account), createDisplayOptions(), getSuppressedKeys());
    }
}
