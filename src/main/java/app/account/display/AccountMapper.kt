/*
 * Converts a library Account into the app's Account2 display model. Every nullable library field
 * becomes a non-null String, the account type is parsed into an AccountType, and the four transfer
 * counts are parsed into Ints. toAccountDetails is the entry point and calls the smaller helpers,
 * which are public and can also be used on their own. The mapper keeps no state of its own, but
 * its output depends on global settings read during each call: whether bill pay is enabled, the
 * accounts configuration, and whether unapplied funds may be shown. One call can also change the
 * source account's number object, as described at toAccountNumberDetails.
 */
package app.account.display

import app.account.Account2
import app.account.AccountNumber as AccountNumber2
import app.account.HostPromotion as HostPromotion2
import com.banking.bankinglibrary.accounts.enums.AccountType
import com.banking.bankinglibrary.accounts.enums.CreditCardNumberType
import com.banking.bankinglibrary.model.JSON.userConfiguration.AccountsConfiguration
import com.banking.bankinglibrary.model.datacontainer.account.HostPromotion
import com.banking.bankinglibrary.model.datacontainer.account.HostPromotions
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.bankinglibrary.utils.AccountHelper
import com.banking.bankinglibrary.utils.AppConfig
import config.ConfigProvider

object AccountMapper {

    /**
     * Arguments are positional, so their order must match Account2's constructor parameters
     * exactly. Because most of them are Strings, inserting or swapping a field here would silently
     * move values into the wrong properties. Absent values become empty strings, a null or unknown
     * account type becomes CHECKING, and counts that are not plain integers become 0.
     */
    @JvmStatic
    fun toAccountDetails(account: Account): Account2 =
        Account2(
            stringOrEmpty(account.nickName),
            stringOrEmpty(account.description),
            stringOrEmpty(account.displayAccNumber),
            stringOrEmpty(account.primaryHolderName),
            stringOrEmpty(account.ownershipType),
            stringOrEmpty(account.displayPrimaryMemberNumber),
            stringOrEmpty(account.category),
            parseAccountType(account.accountType),
            stringOrEmpty(account.fiAccountTypeDescription),
            stringOrEmpty(account.currentBalance),
            stringOrEmpty(availableBalanceOf(account)),
            stringOrEmpty(account.lastStateMentBal),
            stringOrEmpty(account.dueDate),
            stringOrEmpty(account.nextPayment),
            stringOrEmpty(account.pastDueDate),
            stringOrEmpty(account.pastDuePrincipalAmount),
            stringOrEmpty(account.pastDueInterestAmount),
            stringOrEmpty(account.accountStatus),
            stringOrEmpty(account.routingNumber),
            stringOrEmpty(account.displayRoutingNumber),
            stringOrEmpty(account.achId),
            stringOrEmpty(account.micrNumber),
            stringOrEmpty(account.issueDate),
            stringOrEmpty(account.issueAmount),
            stringOrEmpty(account.maturityDate),
            stringOrEmpty(account.lastStatementStartDate),
            stringOrEmpty(account.lastStatementEndDate),
            stringOrEmpty(account.minimumPaymentAmount),
            stringOrEmpty(account.principalBalance),
            stringOrEmpty(account.lastPrincipalPaymentAmount),
            stringOrEmpty(account.lastInterestPaymentAmount),
            stringOrEmpty(account.loanOriginalAmount),
            stringOrEmpty(account.loanOriginationDate),
            stringOrEmpty(account.term),
            stringOrEmpty(account.termType),
            stringOrEmpty(account.creditLimit),
            stringOrEmpty(account.payOffAmount),
            stringOrEmpty(account.calculatedPayOffAmount),
            stringOrEmpty(account.payoffByDate),
            stringOrEmpty(account.masterAccountNumber),
            stringOrEmpty(account.creditLineNumber),
            stringOrEmpty(account.noteNumber),
            stringOrEmpty(account.averageDailyBalance),
            stringOrEmpty(account.annualPercentageYield),
            stringOrEmpty(account.interestRate),
            stringOrEmpty(account.accruedInterest),
            stringOrEmpty(account.interestYearToDate),
            stringOrEmpty(account.interestPriorYearToDate),
            stringOrEmpty(account.lateChargesDue),
            stringOrEmpty(account.lastInterestPaymentDate),
            stringOrEmpty(account.lastDividendAmount),
            stringOrEmpty(account.escrowBalanceAmount),
            stringOrEmpty(account.escrowInterestAmount),
            stringOrEmpty(account.escrowYearToDateInterestAmount),
            stringOrEmpty(account.escrowPriorYearToDateInterestAmount),
            stringOrEmpty(account.escrowTaxDueDate),
            stringOrEmpty(account.escrowYearToDateTax),
            stringOrEmpty(account.escrowPriorYearToDateTax),
            stringOrEmpty(account.overDraftAccountNumber),
            stringOrEmpty(account.overdraftBalance),
            stringOrEmpty(account.overdraftLimit),
            stringOrEmpty(account.availableCashAdvance),
            stringOrEmpty(account.cashAdvanceLimit),
            unappliedFundsBalanceOrEmpty(account.unappliedFundsBalance),
            toHostPromotionDetails(account.hostPromotions),
            toAccountNumberDetails(account),
            parseIntOrZero(account.maxTransferCount),
            parseIntOrZero(account.hostTransferCount),
            parseIntOrZero(account.maxRegDCount),
            parseIntOrZero(account.hostTotalRegDCount)
        )

    /**
     * Gives null when the account reports no available balance, so toAccountDetails then stores an
     * empty string instead of whatever availableBalance holds.
     */
    fun availableBalanceOf(account: Account): String? =
        if (account.hasAvailableBalance()) account.availableBalance else null

    /**
     * Falls back to ANUM when there is no accounts configuration or it has no credit card section;
     * otherwise the configured accountNumberType is returned unchanged.
     */
    fun creditCardNumberType(accountsConfiguration: AccountsConfiguration?): CreditCardNumberType =
        if (accountsConfiguration == null || accountsConfiguration.creditCard == null) {
            CreditCardNumberType.ANUM
        } else {
            accountsConfiguration.creditCard.accountNumberType
        }

    fun toAccountNumberDetails(account: Account): AccountNumber2 {
        val accNumber = account.accountNumber
        // With no account number, every number field is empty, but the credit card number type is
        // still resolved from configuration.
        if (accNumber == null) {
            return AccountNumber2(
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                creditCardNumberType(ConfigProvider.getConfiguration(AccountsConfiguration::class.java))
            )
        }
        // When bill pay is off, the bill-pay and plastic-card values are cleared on the Account's
        // own number object before copying, so the caller's Account changes too and any later read
        // of it sees empty values.
        if (!AppConfig.isBillPayEnabled()) {
            accNumber.setBillPayValue("")
            accNumber.plasticCardValue = ""
        }
        return AccountNumber2(
            stringOrEmpty(accNumber.hostValue),
            stringOrEmpty(accNumber.displayValue),
            stringOrEmpty(accNumber.billPayValue),
            stringOrEmpty(accNumber.pfmValue),
            stringOrEmpty(accNumber.plasticCardValue),
            stringOrEmpty(accNumber.rdcValue),
            stringOrEmpty(accNumber.rawHostValue),
            creditCardNumberType(ConfigProvider.getConfiguration(AccountsConfiguration::class.java))
        )
    }

    /**
     * A null type maps to CHECKING, and so does any string that is not an exact AccountType
     * constant name, because valueOf then throws IllegalArgumentException, which is caught here.
     */
    fun parseAccountType(type: String?): AccountType {
        return try {
            AccountType.valueOf(if (type == null) "CHECKING" else type)
        } catch (e: IllegalArgumentException) {
            AccountType.CHECKING
        }
    }

    /**
     * Returns a new list in source order, with one entry per source element. A null container or a
     * null inner list gives an empty list, and a null element still yields an entry whose eight
     * fields are all empty strings.
     */
    fun toHostPromotionDetails(hostPromotions: HostPromotions?): List<HostPromotion2> {
        val result = ArrayList<HostPromotion2>()
        val hostPromotionsList = hostPromotions?.hostPromotions ?: ArrayList<HostPromotion>()
        for (origPromotion in hostPromotionsList) {
            val hostPromotion = HostPromotion2(
                stringOrEmpty(origPromotion?.name),
                stringOrEmpty(origPromotion?.type),
                stringOrEmpty(origPromotion?.rate),
                stringOrEmpty(origPromotion?.balance),
                stringOrEmpty(origPromotion?.effectiveDate),
                stringOrEmpty(origPromotion?.terminationDate),
                stringOrEmpty(origPromotion?.expiredDate),
                stringOrEmpty(origPromotion?.sequenceNumber)
            )
            result.add(hostPromotion)
        }
        return result
    }

    /**
     * Converts through toString and then String.toInt. So null gives 0 and "12" gives 12, while
     * "1.5", or a Double such as 3.0 whose text is "3.0", throws NumberFormatException and gives
     * 0. A number outside the Int range also gives 0.
     */
    fun parseIntOrZero(value: Any?): Int {
        return try {
            val strValue = value?.toString()
            strValue?.toInt() ?: 0
        } catch (e: NumberFormatException) {
            0
        }
    }

    /**
     * Null becomes an empty string; any other value uses its own toString, so numbers keep their
     * default text form.
     */
    fun stringOrEmpty(value: Any?): String {
        return value?.toString() ?: ""
    }

    // A missing or zero balance is shown as empty.
    fun unappliedFundsBalanceOrEmpty(unappliedFundsBalance: String?): String {
        // Only these three exact spellings count as zero, so "0.000" or " 0" is still shown.
        val emptyValues = listOf("0.0", "0.00", "0")
        val isEmptyBalance = if (unappliedFundsBalance == null) true
        else emptyValues.contains(unappliedFundsBalance)

        // When the AccountHelper setting turns unapplied funds off, every value, zero or not, is
        // blanked. The !! is reached only when isEmptyBalance is false, which requires a non-null
        // value.
        return if (!AccountHelper.shouldShowUnappliedFundsBalance() || isEmptyBalance) {
            ""
        } else {
            unappliedFundsBalance!!
        }
    }
}
