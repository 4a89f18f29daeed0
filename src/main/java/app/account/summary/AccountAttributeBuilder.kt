/*
 * Turns an Account2 into a NativeAccount whose attribute lists drive a summary and a details view.
 * buildNativeAccount creates the empty NativeAccount and calls addAllAttributes, which fills it in
 * a fixed order: type and number, current balance, credit-due data, promotions, then the grouped
 * attributes from addBalanceAttributes. Which fields appear is decided by AccountRules predicates
 * on the parsed category and type, and AccountFormatter formats values and answers suppression
 * checks. Each group takes the size of additionalAttributes before it starts and appends a
 * separator only if it added something. The order of calls therefore sets the order of entries
 * that is shown.
 */
package app.account.summary

import app.account.Account2
import app.account.AccountConfig
import app.account.AttributeGroup
import app.account.HostPromotion as HostPromotion2
import app.account.NativeAccount
import app.account.NativeAccountAttribute
import app.account.SuppressedAttributes
import app.account.display.AccountFormatter
import app.account.display.AccountRules
import com.banking.bankinglibrary.accounts.enums.AccountCategory
import com.banking.bankinglibrary.accounts.enums.AccountType
import com.banking.bankinglibrary.accounts.enums.NativeAccountAttributeKey

/**
 * Builds attributes into a caller-supplied NativeAccount and keeps no state between calls. The two
 * collaborators default to fresh instances and can be replaced through the constructor, which lets
 * other formatting and filtering rules be passed in.
 */
class AccountAttributeBuilder(
    val accountUtils: AccountFormatter = AccountFormatter(),
    val accountFilterUtils: AccountRules = AccountRules()
) {



    /**
     * Adds the combined type-and-number entry only when isNotTclType holds.
     * addIdentifierAttributes adds a plain ACCOUNT_TYPE entry under the opposite condition, so an
     * account gets at most one of the two entries.
     */
    fun addTypeAndNumber(
        category: AccountCategory,
        type: AccountType,
        account: Account2,
        accountConfig: AccountConfig,
        suppressed: SuppressedAttributes,
        nativeAccount: NativeAccount
    ) {
        // When isNotTclType is false the method returns before the account label is built.
        if (!accountFilterUtils.isNotTclType(category, type)) return

        val label = account.typeName
        // The label is the raw typeName and the value comes from buildAccountLabel with the
        // config, so both must be non-empty for addAttribute to keep the entry.
        val value = accountUtils.buildAccountLabel(account, accountConfig)
        addAttribute(account, NativeAccountAttributeKey.ACCOUNT_TYPE_AND_NUMBER, suppressed, label, value, nativeAccount)


    }
    /**
     * This is the shared gate for additionalAttributes. An entry is added only when its label and
     * value are both non-empty and its key is not suppressed for this account. Empty or suppressed
     * values are dropped silently, which is why group methods compare list sizes instead of
     * assuming a call added something. Unlike addAttributeToDetails, this method never touches
     * summaryAttributes.
     */
    fun addAttribute(
        account: Account2,
        key: NativeAccountAttributeKey,
        suppressed: SuppressedAttributes,
        label: String,
        value: String,
        nativeAccount: NativeAccount
    ) {
        if (label.isNotEmpty() && value.isNotEmpty() &&
            !accountUtils.isSuppressed(account, suppressed, key)) {
            nativeAccount.additionalAttributes.add(NativeAccountAttribute(key, label, value))
        }
    }
    /**
     * Appends a group divider with an empty label and value. It writes to the list directly
     * because addAttribute would reject the empty strings.
     */
    fun addSeparator(nativeAccount: NativeAccount) {
        nativeAccount.additionalAttributes.add(NativeAccountAttribute(NativeAccountAttributeKey.SEPARATOR, "", ""))
    }
    /**
     * Works like addAttribute but targets an arbitrary list and makes no suppression check.
     * addPromotionAttributes uses it to build one promotion group at a time.
     */
    fun addAttributeToList(
        list: MutableList<NativeAccountAttribute>,
        key: NativeAccountAttributeKey,
        label: String,
        value: String

    ) {
        if (label.isNotEmpty() && value.isNotEmpty()) {
            list.add(NativeAccountAttribute(key, label, value))
        }
    }
    /**
     * Adds one shared attribute instance to both summaryAttributes and additionalAttributes, with
     * the same emptiness and suppression rules as addAttribute. Because the entry also lands in
     * additionalAttributes, later group methods must not add the same key again for the same
     * account.
     */
    fun addAttributeToDetails(
        account: Account2,
        key: NativeAccountAttributeKey,
        suppressed: SuppressedAttributes,
        label: String,
        value: String,
        nativeAccount: NativeAccount
    ) {
        if (label.isNotEmpty() && value.isNotEmpty() &&
            !accountUtils.isSuppressed(account, suppressed, key)) {
            // The same object is placed in both lists, so a later change to it shows in both.
            val attribute = NativeAccountAttribute(key, label, value)
            nativeAccount.summaryAttributes.add(attribute)
            nativeAccount.additionalAttributes.add(attribute)
        }
    }
    /**
     * Each escrow field is guarded by its own AccountRules predicate, so any subset of the seven
     * fields can appear. The group separator follows the usual size-comparison rule.
     */
    fun addEscrowAttributes(
        category: AccountCategory,
        type: AccountType,
        account: Account2,
        suppressed: SuppressedAttributes,
        nativeAccount: NativeAccount
    ){
        // The size is recorded first, so the check at the end counts only entries added by this
        // group.
        val sizeBefore = nativeAccount.additionalAttributes.size

        if (accountFilterUtils.isLoanAccount(category, type)) {
            addAttribute(account, NativeAccountAttributeKey.ESCROW_BALANCE_AMOUNT, suppressed, "EscrowBalance", account.escrowBalanceAmount, nativeAccount)
        }
        if (accountFilterUtils.isLoanCategoryHit(category, type)) {
            addAttribute(account, NativeAccountAttributeKey.ESCROW_INTEREST_EARNED, suppressed, "EscrowInterestEarned", account.escrowInterestEarned, nativeAccount)
        }
        if (accountFilterUtils.isLoanCategoryKindAlt(category, type)) {
            addAttribute(account, NativeAccountAttributeKey.ESCROW_YEAR_TO_DATE_INTEREST, suppressed, "EscrowYearToDateInterest", account.escrowYearToDateInterest, nativeAccount)
        }
        if (accountFilterUtils.isLoanCategoryCheckAlt(category, type)) {
            addAttribute(account, NativeAccountAttributeKey.ESCROW_PRIOR_YEAR_TO_DATE_INTEREST, suppressed, "EscrowPriorYearToDateInterest", account.escrowPriorYearToDateInterest, nativeAccount)
        }
        if (accountFilterUtils.isLoanCategoryStatusAlt(category, type)) {
            addAttribute(account, NativeAccountAttributeKey.ESCROW_TAX_DUE_DATE, suppressed, "EscrowTaxDueDate", account.escrowTaxDueDate, nativeAccount)
        }
        if (accountFilterUtils.isLoanCategoryTypeAlt(category, type)) {
            addAttribute(account, NativeAccountAttributeKey.ESCROW_YEAR_TO_DATE_TAX_AMOUNT, suppressed, "EscrowYearToDateTax", account.escrowYearToDateTaxAmount , nativeAccount)
        }
        if (accountFilterUtils.isLoanCategoryFlagAlt(category, type)) {
            addAttribute(account, NativeAccountAttributeKey.ESCROW_LAST_YEAR_TAX_AMOUNT, suppressed, "EscrowPriorYearToDateTax", account.escrowLastYearTaxAmount , nativeAccount)
        }

        // For example, if the size was 12 and two escrow fields passed, the size is now 14, which
        // is greater than 12, so a separator is added. If nothing passed, no separator is added,
        // which avoids back-to-back dividers.
        if (nativeAccount.additionalAttributes.size > sizeBefore) {
            addSeparator(nativeAccount)
        }
        }
    /**
     * Adds the identity, bank identifier, issue, maturity and transfer-usage entries as one
     * separator-delimited group. addBalanceAttributes calls it after its available-balance entry.
     */
    fun addIdentifierAttributes(
        category: AccountCategory,
        type: AccountType,
        account: Account2,
        accountConfig: AccountConfig,
        suppressed: SuppressedAttributes,
        nativeAccount: NativeAccount
    ) {
        // The snapshot is taken after any available-balance entry added by the caller. That entry
        // therefore does not count toward this group's separator.
        val sizeBefore = nativeAccount.additionalAttributes.size

        // Group 1: Identity
        if (!accountFilterUtils.isNotTclType(category, type)) {
            // This is the complement of the check in addTypeAndNumber. The plain type entry
            // appears only when the combined type-and-number entry was skipped.
            addAttribute(account, NativeAccountAttributeKey.ACCOUNT_TYPE, suppressed, "Type", account.typeName, nativeAccount)
        }
        // Status is shown only for closed accounts. The match ignores case, so "closed" or
        // "Closed" qualifies. The value displayed is account.status in its original casing.
        if (account.status.equals("CLOSED", ignoreCase = true)) {
            addAttribute(account, NativeAccountAttributeKey.ACCOUNT_STATUS, suppressed, "AccountStatus", account.status, nativeAccount)
        }

        // Group 2: Bank Identifiers
        if (accountFilterUtils.isNotLoan(category, type)) {
            // resolveRoutingNumber receives the routing number value as primary and the bank id as
            // fallback, and its result still passes through the empty-value check.
            val resolvedRoutingNumber = accountUtils.resolveRoutingNumber(
                /* primary = */ account.routingNumberValue,
                /* fallback = */ account.routingBankId
            )
            addAttribute(account, NativeAccountAttributeKey.ROUTING_NUMBER, suppressed, "RoutingNumber", resolvedRoutingNumber, nativeAccount)
        }

        // ACH and MICR numbers have no category gate. They appear whenever they are non-empty and
        // not suppressed.
        addAttribute(account, NativeAccountAttributeKey.ACH_NUMBER, suppressed, "AchNumber", account.achNumber, nativeAccount)
        addAttribute(account, NativeAccountAttributeKey.MICR_NUMBER, suppressed, "MicrNumber", account.micrNumber, nativeAccount)

        // Group 3: Issue date and amount
        if (accountFilterUtils.isInvestmentKind(category, type)) {
            addAttribute(account, NativeAccountAttributeKey.ISSUE_DATE, suppressed, "IssueDate", account.issueDate, nativeAccount)
        }
        if (accountFilterUtils.isInvestmentCategory(category, type)) {
            addAttribute(account, NativeAccountAttributeKey.ISSUED_AMOUNT, suppressed, "IssueAmount", account.issuedAmount, nativeAccount)
        }

        // Group 4: Maturity date (non-loan categories)
        if (accountFilterUtils.isLoanOrRetirementType(category, type) && !accountFilterUtils.isLoan(category)) {
            // The non-loan half of the maturity rule. addLoanAttributes handles the case where
            // isLoan holds, so for a given category at most one of the two methods adds
            // MATURITY_DATE.
            addAttribute(account, NativeAccountAttributeKey.MATURITY_DATE, suppressed, "MaturityDate", account.maturityDate, nativeAccount)
        }

        // Group 5: Transfer usage
        if (accountFilterUtils.isDepositOrInvestmentNotChecking(category, type)) {
            // The usage text is computed from both the account and the config. An empty result is
            // dropped by addAttribute.
            val usage = accountUtils.getLimitUsage(account, accountConfig)
            addAttribute(account, NativeAccountAttributeKey.TRANSFER_USAGE_STATS, suppressed, "Transfers", usage, nativeAccount)
        }

        if (nativeAccount.additionalAttributes.size > sizeBefore) {
            addSeparator(nativeAccount)
        }
    }


    /**
     * Adds the available balance for non-deposit categories, then runs the detailed groups in a
     * fixed order. That order decides the order of entries in additionalAttributes. The
     * cash-advance and unapplied-funds blocks each carry their own separator.
     */
    fun addBalanceAttributes(
        category: AccountCategory,
        type: AccountType,
        account: Account2,
        accountConfig: AccountConfig,
        suppressed: SuppressedAttributes,
        nativeAccount: NativeAccount
    ) {
        // Available balance / credit
        if (accountFilterUtils.isLoan(category)) {
            // Loan categories are checked first and use the "Available Credit" label for the same
            // AVAILABLE_BALANCE_AMOUNT key.
            addAttribute(
                account,
                NativeAccountAttributeKey.AVAILABLE_BALANCE_AMOUNT,
                suppressed,
                "Available Credit",
                account.availableBalance,
                nativeAccount
            )
        } else if (category != AccountCategory.DEPOSIT) {
            // The DEPOSIT category is excluded here because addAllAttributes has already added its
            // available balance through addAttributeToDetails, which also writes to
            // additionalAttributes.
            addAttribute(
                account,
                NativeAccountAttributeKey.AVAILABLE_BALANCE_AMOUNT,
                suppressed,
                "Available",
                account.availableBalance,
                nativeAccount
            )
        }

        // Delegate logic for detailed groups
        addIdentifierAttributes(category, type, account, accountConfig, suppressed, nativeAccount)
        // The remaining groups follow the identifier group in this order: loan, interest,
        // overdraft and escrow. Reordering these calls changes the order shown to the user.
        addLoanAttributes(category, type, account, accountConfig, suppressed, nativeAccount)
        addInterestAttributes(category, type, account, suppressed, nativeAccount)
        addOverdraftAttributes(category, type, account, accountConfig, suppressed, nativeAccount)
        addEscrowAttributes(category, type, account, suppressed, nativeAccount)

        // Cash advance group
        if (accountFilterUtils.isLoanCardAccount(category, type)) {
            // This local snapshot gives the cash-advance pair its own separator, independent of
            // the groups above.
            val sizeBefore = nativeAccount.additionalAttributes.size
            addAttribute(
                account,
                NativeAccountAttributeKey.CASH_ADVANCE_LIMIT,
                suppressed,
                "CashAdvanceLimit",
                account.cashAdvanceLimit,
                nativeAccount
            )
            addAttribute(
                account,
                NativeAccountAttributeKey.AVAILABLE_CASH_ADVANCE,
                suppressed,
                "AvailableCashAdvance",
                account.availableCashAdvance,
                nativeAccount
            )
            // A separator is added only if at least one of the two cash-advance values survived
            // the filters.
            if (nativeAccount.additionalAttributes.size > sizeBefore) {
                addSeparator(nativeAccount)
            }
        }

        // Unapplied funds
        if (accountFilterUtils.isUnappliedFundsLoan(accountConfig.displayUnappliedFundsBalance, category)) {
            // The display flag from the config and the category together decide this block. The
            // balance then gets its own separator if it was added.
            val sizeBefore = nativeAccount.additionalAttributes.size
            addAttribute(
                account,
                NativeAccountAttributeKey.UNAPPLIED_FUNDS_BALANCE,
                suppressed,
                "UnappliedFundsBalance",
                account.unappliedFundsBalance,
                nativeAccount
            )
            if (nativeAccount.additionalAttributes.size > sizeBefore) {
                addSeparator(nativeAccount)
            }
        }
    }

    /**
     * Builds the interest and yield group. Some fields are always attempted and others depend on
     * category and type predicates, and the group separator is added only when something was
     * added.
     */
    fun addInterestAttributes(
        category: AccountCategory,
        type: AccountType,
        account: Account2,
        suppressed: SuppressedAttributes,
        nativeAccount: NativeAccount
    ) {
        // Snapshot for this group's separator check.
        val sizeBefore = nativeAccount.additionalAttributes.size

        // Average daily balance is gated on the category alone, without the type.
        if (accountFilterUtils.isDepositCategory(category)) {
            addAttribute(
                account,
                NativeAccountAttributeKey.AVERAGE_DAILY_BALANCE_AMOUNT,
                suppressed,
                "AverageDailyBalance",
                account.averageDailyBalance,
                nativeAccount

            )
        }

        if (accountFilterUtils.isDepositOrInvestmentKind(category, type)) {
            addAttribute(
                account,
                NativeAccountAttributeKey.ANNUAL_PERCENTAGE_YIELD,
                suppressed,
                "AnnualPercentageYield",
                account.annualPercentageYield,
                nativeAccount

            )
        }
        // Interest rate has no category gate. It appears for any account with a non-empty,
        // unsuppressed value.
        addAttribute(
            account,
            NativeAccountAttributeKey.INTEREST_RATE,
            suppressed,
            "InterestRate",
            account.interestRate,
            nativeAccount

        )
        if (accountFilterUtils.isDepositOrInvestment(category, type)) {
            addAttribute(
                account,
                NativeAccountAttributeKey.ACCRUED_INTEREST_AMOUNT,
                suppressed,
                "AccruedInterest",
                account.accruedInterest,
                nativeAccount

            )
        }

        // Year-to-date interest and prior year-to-date interest are attempted for every category.
        addAttribute(
            account,
            NativeAccountAttributeKey.INTEREST_AMOUNT_YEAR_TO_DATE,
            suppressed,
            "InterestYearToDate",
            account.interestYearToDate,
            nativeAccount

        )
        addAttribute(
            account,
            NativeAccountAttributeKey.INTEREST_AMOUNT_PRIOR_YEAR_TO_DATE,
            suppressed,
            "InterestPriorYearToDate",
            account.interestPriorYearToDate,
            nativeAccount
        )

        // This is a second, separate predicate for the same ACCRUED_INTEREST_AMOUNT key and value
        // used above.
        if (accountFilterUtils.isDepositOrInvestmentFlag(category, type)) {
            addAttribute(
                account,
                NativeAccountAttributeKey.ACCRUED_INTEREST_AMOUNT,
                suppressed,
                "AccruedInterest",
                account.accruedInterest,
                nativeAccount

            )
        }

        // Late charges depend on isLoanType applied to the category only.
        if (accountFilterUtils.isLoanType(category)) {
            addAttribute(
                account,
                NativeAccountAttributeKey.LATE_CHARGES_DUE,
                suppressed,
                "LateChargesDue",
                account.lateChargesDue,
                nativeAccount
            )
        }

        // The isDepositOrInvestmentKind predicate also gates the annual percentage yield near the
        // top of this method. That yield and the last dividend amount therefore appear under the
        // same condition.
        if (accountFilterUtils.isDepositOrInvestmentStatus(category, type)) {
            addAttribute(
                account,
                NativeAccountAttributeKey.LAST_INTEREST_PAYMENT_DATE,
                suppressed,
                "LastInterestPaymentDate",
                account.lastInterestPaymentDate,
                nativeAccount
            )
        }
        if (accountFilterUtils.isDepositOrInvestmentKind(category, type)) {
            addAttribute(
                account,
                NativeAccountAttributeKey.LAST_DIVIDEND_AMOUNT,
                suppressed,
                "LastDividendAmount",
                account.lastDividendAmount,
                nativeAccount
            )
        }
        // The divider is added only when this group contributed at least one entry.
        if (nativeAccount.additionalAttributes.size > sizeBefore ){
            addSeparator(nativeAccount)
        }
    }

    /**
     * Builds the overdraft group: the linked account number, the available amount and the limit,
     * each behind its own predicate.
     */
    fun addOverdraftAttributes(
        category: AccountCategory,
        type: AccountType,
        account: Account2,
        accountConfig: AccountConfig,
        suppressed: SuppressedAttributes,
        nativeAccount: NativeAccount
    )
    {
        val sizeBefore = nativeAccount.additionalAttributes.size
        // The overdraft account number is masked when the config asks for it. Masking happens
        // before addAttribute's emptiness check, so the check sees the masked text.
        if(accountFilterUtils.isLoanOrDepositCategory(category, type)){
            val maskedOverdraftAccountNumber =  if (accountConfig.maskAccountNumbers) {
                accountUtils.maskAccountNumber(account.overdraftAccountNumber)
            } else {
                account.overdraftAccountNumber
            }
            addAttribute(
                account,
                NativeAccountAttributeKey.OVERDRAFT_ACCOUNT_NUMBER,
                suppressed,
                "OverdraftAccountNumber",
                maskedOverdraftAccountNumber,
                nativeAccount
            )
        }

        // The available overdraft amount uses a different predicate from the account number and
        // the limit.
        if(accountFilterUtils.isLoanOrInvestmentCategory(category, type)) {
            addAttribute(
                account,
                NativeAccountAttributeKey.OVERDRAFT_AVAILABLE_AMOUNT,
                suppressed,
                "OverdraftAvailableAmount",
                account.overdraftAvailableAmount,
                nativeAccount
            )
        }

        // The overdraft limit has its own third predicate.
        if (accountFilterUtils.isLoanOrDepositOrInvestment(category, type)) {
            addAttribute(
                account,
                NativeAccountAttributeKey.OVERDRAFT_LIMIT,
                suppressed,
                "OverdraftLimit",
                account.overdraftLimit ,
                nativeAccount
            )

        }
        // Usual group rule: a separator is added only if the list grew.
        if (nativeAccount.additionalAttributes.size > sizeBefore ){
            addSeparator(nativeAccount)
        }
    }
    /**
     * Builds the loan group: statement data, minimum due, principal, past-due amounts, last
     * payments, origination, limits, payoff, maturity and the related account numbers. It depends
     * on nativeAccount.isAccountPastDue, which buildNativeAccount sets before any attribute is
     * added.
     */
    fun addLoanAttributes(
        category: AccountCategory,
        type: AccountType,
        account: Account2,
        accountConfig: AccountConfig,
        suppressed: SuppressedAttributes,
        nativeAccount: NativeAccount
    ) {
     // Snapshot for this group's separator check.
     val sizeBefore = nativeAccount.additionalAttributes.size

        if(accountFilterUtils.isLoanCategoryRole(category, type)) {
            addAttribute(account, NativeAccountAttributeKey.STATEMENT_START_DATE, suppressed, "StatementStartDate", account.statementStartDate, nativeAccount)
        }

        if (accountFilterUtils.isLoanCategoryGroup(category, type)) {
            addAttribute(account, NativeAccountAttributeKey.STATEMENT_END_DATE, suppressed, "StatementEndDate", account.statementEndDate, nativeAccount)
        }

        if (accountFilterUtils.isLoanCategoryNote(category, type)) {
            // CREDIT_CARD_LOAN is skipped here because addCreditAttributes adds its statement
            // balance to both lists.
            if(type != AccountType.CREDIT_CARD_LOAN){
                addAttribute(account, NativeAccountAttributeKey.STATEMENT_BALANCE_AMOUNT, suppressed, "StatementBalance", account.statementBalance, nativeAccount)
            }
        }

        if (accountFilterUtils.isLoanOnly(category, type)) {
            addAttribute(account, NativeAccountAttributeKey.MINIMUM_DUE_AMOUNT, suppressed, "MinimumDueAmount", account.minimumDueAmount, nativeAccount)
        }

        if (accountFilterUtils.isLoanPromissoryNote(category, type)) {
            addAttribute(account, NativeAccountAttributeKey.PRINCIPAL_BALANCE_AMOUNT, suppressed, "PrincipalBalance", account.principalBalance, nativeAccount)
        }

        // Past-due principal
        if (!accountUtils.isSuppressed(account, suppressed, NativeAccountAttributeKey.SHOW_PAST_DUE) &&
            accountFilterUtils.isLoanCategoryCheck(category, type)) {
           // SHOW_PAST_DUE works as a switch: if that key is suppressed for the account, past-due
           // principal is hidden even though its own key might not be suppressed.
           addAttribute(account, NativeAccountAttributeKey.PAST_DUE_PRINCIPAL_AMOUNT, suppressed, "PastDuePrincipalAmount", account.pastDuePrincipalAmount, nativeAccount)
        }
        // Past-due interest
        if (nativeAccount.isAccountPastDue && accountFilterUtils.isLoanCreditOrLineOfCredit(category, type)) {
            // Past-due interest requires the account to have been flagged past due when the
            // NativeAccount was built.
            addAttribute(account, NativeAccountAttributeKey.PAST_DUE_INTEREST_AMOUNT, suppressed, "PastDueInterestAmount", account.pastDueInterestAmount, nativeAccount)
        }
        // Last payments

        if (accountFilterUtils.isLoanCategoryTag(category, type)) {
            addAttribute(account, NativeAccountAttributeKey.LAST_PRINCIPAL_PAYMENT_AMOUNT, suppressed, "LastPrincipalPaymentAmount", account.lastPrincipalPaymentAmount, nativeAccount)
        }

        if(accountFilterUtils.isLoanCategoryEntry(category, type)) {
            addAttribute(account, NativeAccountAttributeKey.LAST_INTEREST_PAYMENT_AMOUNT, suppressed, "LastInterestPaymentAmount", account.lastInterestPaymentAmount, nativeAccount)
        }

        // Loan original amount / origination date
        if(accountFilterUtils.isLoanCategoryKind(category, type)) {
            addAttribute(account, NativeAccountAttributeKey.LOAN_ORIGINAL_AMOUNT, suppressed, "LoanOriginalAmount", account.loanOriginalAmount, nativeAccount)
        }

        if (accountFilterUtils.isLoanCategoryRule(category, type)) {
            addAttribute(account, NativeAccountAttributeKey.LOAN_ORIGINATION_DATE, suppressed, "LoanOriginationDate", account.loanOriginationDate, nativeAccount)
        }
        // Term

        if (accountFilterUtils.isLoanCategoryAlpha(category, type)) {
            val joinedOwnerNames = accountUtils.joinOwnerNames(account)
            addAttribute(account, NativeAccountAttributeKey.TERM, suppressed, "Term", joinedOwnerNames, nativeAccount)
        }
        // Line of credit limit
        if (accountFilterUtils.isLoanCategoryLabel(category, type)) {
            addAttribute(account, NativeAccountAttributeKey.LINE_OF_CREDIT_LIMIT, suppressed, "LineOfCreditLimit", account.lineOfCreditLimit, nativeAccount)
        }

            // Payoff (with feature flag)
            if (accountFilterUtils.isLoanCategoryFlag(category, type)) {
                // The displayCalculatedLoanPayoff flag chooses the payoffAmount field. Otherwise
                // the payoffAmountAlt field is used, and the key and label stay the same.
                val payoffAmount = if (accountConfig.displayCalculatedLoanPayoff)
                    account.payoffAmount
                else
                    account.payoffAmountAlt
                addAttribute(account, NativeAccountAttributeKey.PAYOFF_AMOUNT, suppressed, "PayOffAmount", payoffAmount, nativeAccount)
            }
            if (accountFilterUtils.isLoanCategoryStatus(category, type)) {
                addAttribute(account, NativeAccountAttributeKey.PAYOFF_BY_DATE, suppressed, "PayoffByDate", account.payoffByDate, nativeAccount)
            }

            // Maturity date (loan categories)
            if (accountFilterUtils.isLoanOrRetirementType(category, type) && accountFilterUtils.isLoan(category)) {
                // The loan half of the maturity rule, the complement of the check in
                // addIdentifierAttributes.
                addAttribute(account, NativeAccountAttributeKey.MATURITY_DATE, suppressed, "MaturityDate", account.maturityDate, nativeAccount)
            }
            // Master account number
            if (accountFilterUtils.isLoanTclType(category, type)) {
                // The master account number is masked when the config asks for it, following the
                // same pattern as the overdraft and note numbers.
                val maskedMasterAccountNumber =  if (accountConfig.maskAccountNumbers) {
                    accountUtils.maskAccountNumber(account.masterAccountNumber)
                } else {
                    account.masterAccountNumber
                }
                addAttribute(account, NativeAccountAttributeKey.MASTER_ACCOUNT_NUMBER, suppressed, "MasterAccountNumber", maskedMasterAccountNumber, nativeAccount)
            }

        // Credit line number
        if (accountFilterUtils.isLoanLineOfCreditFlag(category, type)) {
            addAttribute(account, NativeAccountAttributeKey.CREDIT_LINE_NUMBER, suppressed, "CreditLineNumber", account.creditLineNumber, nativeAccount)
        }
        // Note number
        if (accountFilterUtils.isLoanTclCreditLine(category, type)) {
            // The note number is masked under the same maskAccountNumbers flag.
            val maskedNoteNumber =  if (accountConfig.maskAccountNumbers) {
                accountUtils.maskAccountNumber(account.noteNumber)
            } else {
                account.noteNumber
            }
            addAttribute(account, NativeAccountAttributeKey.NOTE_NUMBER, suppressed, "NoteNumber", maskedNoteNumber, nativeAccount)
        }

        if (nativeAccount.additionalAttributes.size > sizeBefore ){
            addSeparator(nativeAccount)
        }
    }

    /**
     * Produces one AttributeGroup per promotion in nativeAccount.hostPromotions, not in
     * additionalAttributes. These fields bypass suppression checks.
     */
    fun addPromotionAttributes(
        account: Account2,
        nativeAccount: NativeAccount
    ) {
        // Promotions are ordered by sequenceNumber read as an integer, not as text. For example,
        // "2" and "10" sort as 2 and then 10, where a text comparison would put "10" first. A null
        // or non-numeric number becomes Int.MAX_VALUE and sorts last. sortedWith is stable, so
        // ties keep their original order.
        val sortedPromotions = account.hostPromotions.sortedWith(object : Comparator<HostPromotion2> {
            override fun compare(o1: HostPromotion2, o2: HostPromotion2): Int {
                // compareTo is used rather than subtraction, so comparing Int.MAX_VALUE with a
                // negative sequence cannot overflow.
                return (o1.sequenceNumber?.toIntOrNull() ?: Int.MAX_VALUE)
                    .compareTo(o2.sequenceNumber?.toIntOrNull() ?: Int.MAX_VALUE)
            }
        })

        for (promotion in sortedPromotions) {
            // A fresh list per promotion keeps each promotion's fields in its own group.
            val promoAttributes = mutableListOf<NativeAccountAttribute>()

            // Seven fields are attempted in a fixed display order, and any empty field is left
            // out.
            addAttributeToList(promoAttributes, NativeAccountAttributeKey.HOST_PROMOTION_NAME, "Promotion Name", promotion.name)
            addAttributeToList(promoAttributes, NativeAccountAttributeKey.HOST_PROMOTION_TYPE, "Promotion Type", promotion.type)
            addAttributeToList(promoAttributes, NativeAccountAttributeKey.HOST_PROMOTION_RATE, "Promotional Rate", promotion.rate)
            addAttributeToList(promoAttributes, NativeAccountAttributeKey.HOST_PROMOTION_BALANCE, "Promotion Balance", promotion.balance)
            addAttributeToList(promoAttributes, NativeAccountAttributeKey.HOST_PROMOTION_TRANSACTION_START_DATE, "Transaction Start Date", promotion.effectiveDate)
            addAttributeToList(promoAttributes, NativeAccountAttributeKey.HOST_PROMOTION_TRANSACTION_END_DATE, "Transaction End Date", promotion.terminationDate)
            addAttributeToList(promoAttributes, NativeAccountAttributeKey.HOST_PROMOTION_EXPIRATION_DATE, "Expiration Date", promotion.expiredDate)

            // A promotion whose fields are all empty adds no group.
            if (promoAttributes.isNotEmpty()) {
                // Each kept group ends with its own separator entry inside the group.
                promoAttributes.add(NativeAccountAttribute(NativeAccountAttributeKey.SEPARATOR, "", ""))
                nativeAccount.hostPromotions.add(AttributeGroup(promoAttributes))
            }
        }
    }
    /**
     * Adds the payment-due details for loan categories. Every entry goes through
     * addAttributeToDetails, so each appears in both the summary and the additional list.
     */
    fun addCreditAttributes(
        category: AccountCategory,
        type: AccountType,
        account: Account2,
        suppressed: SuppressedAttributes,
        nativeAccount: NativeAccount

    ) {
        // For credit card loans the statement balance is placed here, in both lists.
        // addLoanAttributes skips it for this type to avoid a duplicate.
        if (type == AccountType.CREDIT_CARD_LOAN) {
            addAttributeToDetails(account, NativeAccountAttributeKey.STATEMENT_BALANCE_AMOUNT, suppressed, "StatementBalance", account.statementBalance, nativeAccount)
        }
        addAttributeToDetails(account, NativeAccountAttributeKey.DUE_DATE, suppressed, "DueDate", account.dueDate, nativeAccount)
        addAttributeToDetails(account, NativeAccountAttributeKey.DUE_AMOUNT, suppressed, "DueAmount", account.dueAmount, nativeAccount)
        // Total past due
        if (!accountUtils.isSuppressed(account, suppressed, NativeAccountAttributeKey.SHOW_PAST_DUE)) {
            // The total past due comes from getTotalAmount and is gated by the same SHOW_PAST_DUE
            // switch used for past-due principal.
            val totalPastDue = accountUtils.getTotalAmount(account)
            addAttributeToDetails(account, NativeAccountAttributeKey.PAST_DUE_AMOUNT, suppressed, "PastDueAmount", totalPastDue, nativeAccount)
        }
        // Past-due date + warning

        if (nativeAccount.isAccountPastDue) {
            // The past-due date and the warning flag appear only when isAccountPastDue was set at
            // construction.
            addAttributeToDetails(account, NativeAccountAttributeKey.PAST_DUE_DATE, suppressed, "PastDueDate", account.pastDueDate, nativeAccount)
            // The literal "true" is non-empty, so the flag entry is always kept unless its own key
            // is suppressed.
            addAttributeToDetails(account, NativeAccountAttributeKey.SHOW_PAST_DUE_WARNING_ICON, suppressed, "ShowPastDueWarningIcon", "true", nativeAccount)
        }
    }

    /**
     * Runs the builders in their required order. Summary-level entries come first, and
     * addBalanceAttributes appends the grouped detail sections last. summaryAttributes receives
     * only the entries added through addAttributeToDetails here and in addCreditAttributes.
     */
    fun addAllAttributes(
        account: Account2,
        accountConfig: AccountConfig,
        suppressed: SuppressedAttributes,
        nativeAccount: NativeAccount
    ) {
        // The category arrives as a string and is parsed once. Every predicate below uses the
        // parsed value.
        val category = accountUtils.parseCategory(account.category)
        val type = account.accountType

        addTypeAndNumber(category, type, account, accountConfig, suppressed, nativeAccount)
        // The balance label depends on the category and type. If getBalanceLabel returns an empty
        // label, no current balance entry is added.
        addAttributeToDetails(account, NativeAccountAttributeKey.CURRENT_BALANCE_AMOUNT, suppressed, accountUtils.getBalanceLabel(category, type), account.currentBalance, nativeAccount)

        // Deposit accounts get their available balance here in both lists. addBalanceAttributes
        // leaves DEPOSIT out for this reason.
        if (category == AccountCategory.DEPOSIT) {
            addAttributeToDetails(account, NativeAccountAttributeKey.AVAILABLE_BALANCE_AMOUNT, suppressed, "Available", account.availableBalance, nativeAccount)
        }

        // Credit-due details are added only for loan categories.
        if (accountFilterUtils.isLoan(category)) {
            addCreditAttributes(category, type, account, suppressed, nativeAccount)
        }

        // Promotion groups are built only when the credit-card predicate holds and the account has
        // at least one promotion.
        if (accountFilterUtils.isLoanCreditCardAccount(category, type) && !account.hostPromotions.isEmpty()) {
            addPromotionAttributes(account, nativeAccount)
        }
        // This must run last because its groups and separators make up the tail of
        // additionalAttributes.
        addBalanceAttributes(category, type, account, accountConfig, suppressed, nativeAccount)
    }

    /**
     * Creates the account shell, then fills it. The three lists start empty and mutable because
     * every builder appends to them.
     */
    fun buildNativeAccount(
        account: Account2,
        accountConfig: AccountConfig,
        suppressed: SuppressedAttributes
    ): NativeAccount {
        // isAccountPastDue is computed here, before any attributes, because addLoanAttributes and
        // addCreditAttributes read it while building.
        val nativeAccount = NativeAccount(
            name = accountUtils.getDisplayName(account),
            number = accountUtils.getSafeAccountNumber(account),
            holder = accountUtils.buildTitle(account, accountConfig),
            isAccountPastDue = accountUtils.shouldShowDueDate(account, suppressed),
            summaryAttributes = mutableListOf(),
            additionalAttributes = mutableListOf(),
            hostPromotions = mutableListOf()
        )

        // The same NativeAccount instance is filled in place and then returned.
        addAllAttributes(account, accountConfig, suppressed, nativeAccount)
        return nativeAccount
    }

}
