/*
 * Builds display strings for account screens from Account2 data and AccountConfig flags: titles,
 * labels, masked numbers, balance captions, past-due totals, routing numbers and transfer-limit
 * text. getAccountAlias feeds both buildTitle and buildAccountLabel, so hideMemberNumber empties
 * the alias in both. Category and ownership strings fall back to defaults instead of failing. The
 * injected AccountRules decides which categories count as loans, which changes balance captions
 * and interest-rate suppression.
 */
package app.account.display

import app.account.Account2
import app.account.AccountConfig
import app.account.SuppressedAttributes
import com.banking.bankinglibrary.accounts.enums.AccountCategory
import com.banking.bankinglibrary.accounts.enums.AccountOwnership
import com.banking.bankinglibrary.accounts.enums.AccountType
import com.banking.bankinglibrary.accounts.enums.CreditCardNumberType
import com.banking.bankinglibrary.accounts.enums.NativeAccountAttributeKey
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class AccountFormatter(private val accountFilterUtils: AccountRules = AccountRules()) {

    /**
     * Primary accounts show just the alias. Joint and cross accounts put the owner name in front,
     * so owner X with alias Y gives "X Y", and an empty alias leaves the owner name alone.
     */
    fun buildTitle(account: Account2, config: AccountConfig) : String{
        val ownershipType = parseOwnership(account.ownership)
        var title = getAccountAlias(account, config)
        when (ownershipType) {
            AccountOwnership.PRIMARY -> {}
            AccountOwnership.JOINT, AccountOwnership.CROSS -> {
                title = when {
                    account.ownerName.isNotEmpty() && title.isNotEmpty() -> "${account.ownerName} $title"
                    account.ownerName.isNotEmpty() -> account.ownerName
                    else -> title
                }
            }
        }
        return title
    }

    fun getDisplayName(account: Account2) = if(account.customName.isNotEmpty()) account.customName else account.accountName

    fun getSafeAccountNumber(account: Account2) = if(account.accountNumber.isNotEmpty()) account.accountNumber else ""

    /**
     * The number is taken from accountNumber, then numbers.displayValue, then, for credit card
     * loans, the bill-pay or plastic-card value by number type, and each later source wins only
     * when it is non-empty. Masking is reapplied after every replacement, and masking "*1234"
     * again gives "*1234" unchanged.
     */
    fun buildAccountLabel(account: Account2, config: AccountConfig): String {
        val label = getAccountAlias(account, config)
        var number = if(config.maskAccountNumbers) maskAccountNumber(account.accountNumber) else account.accountNumber
        number = account.numbers.displayValue.ifEmpty { number }
        number = if(config.maskAccountNumbers) maskAccountNumber(number) else number

        if(account.accountType == AccountType.CREDIT_CARD_LOAN){
            when (account.numbers.creditCardAccountNumberType){
                 CreditCardNumberType.BANUM -> {
                     number = account.numbers.billPayValue.ifEmpty { number }
                     number = if(config.maskAccountNumbers) maskAccountNumber(number) else number
                 }
                CreditCardNumberType.CNUM -> {
                     number = account.numbers.plasticCardValue.ifEmpty { number }
                     number = if(config.maskAccountNumbers) maskAccountNumber(number) else number
                }
                else -> {}
            }
        }
        return if(label.isNotEmpty()) "$label - $number" else "$number"
    }

    /**
     * Matching ignores case, and any unknown or empty value maps to DEPOSIT.
     */
    fun parseCategory(value: String) : AccountCategory = when (value.uppercase()){
        "LOAN" -> AccountCategory.LOAN
        "TIERED_LOAN" -> AccountCategory.TIERED_LOAN
        "CROSS_USER_ACCOUNT" -> AccountCategory.CROSS_USER_ACCOUNT
        "INVESTMENT" -> AccountCategory.INVESTMENT
        else -> AccountCategory.DEPOSIT
    }
    fun parseOwnership(value: String) : AccountOwnership = when (value.uppercase()){
        "JOINT" -> AccountOwnership.JOINT
        "CROSS" -> AccountOwnership.CROSS
        else -> AccountOwnership.PRIMARY
    }

    /**
     * A loan of any other type, like every other non-deposit category, gets "Balance".
     */
    fun getBalanceLabel(category: AccountCategory, type: AccountType) = when {
        accountFilterUtils.isLoan(category) && (type == AccountType.LINE_OF_CREDIT_LOAN || type == AccountType.CREDIT_CARD_LOAN || type == AccountType.TCL_CREDIT_LINE) -> "Outstanding"
        category == AccountCategory.DEPOSIT -> "Current"
        else -> "Balance"
    }

    /**
     * Both past-due parts must be present and parse as doubles, otherwise the result is empty.
     * "12.5" and "3" give "15.50", with Locale.US keeping the decimal point a dot.
     */
    fun getTotalAmount(account: Account2): String {
        if(account.pastDuePrincipalAmount.isEmpty() || account.pastDueInterestAmount.isEmpty())
            return ""
        return account.pastDuePrincipalAmount.toDoubleOrNull()?.let { pastDuePrincipal ->
            account.pastDueInterestAmount.toDoubleOrNull()?.let { pastDueInterest ->
                val totalPastDue = pastDuePrincipal + pastDueInterest
                return "%.2f".format(Locale.US, totalPastDue)
            } ?: return ""
        } ?: return ""
    }


    fun getAccountAlias(account: Account2, config: AccountConfig) : String {
        return if (account.alias.isNotEmpty() && !config.hideMemberNumber) account.alias else ""
    }

    fun joinOwnerNames(account: Account2) : String {
        return listOf(account.owner1Name, account.owner2Name).filter { it.isNotEmpty() }.joinToString(" ")
    }

    /**
     * A non-empty displayRoutingNumber overrides routingNumber, and "NONE" in any case blanks the
     * result.
     */
    fun resolveRoutingNumber(routingNumber: String, displayRoutingNumber: String) : String{
        var routingNum = routingNumber

        if(displayRoutingNumber.isNotEmpty())
            routingNum = if (!displayRoutingNumber.equals("NONE", ignoreCase = true)) displayRoutingNumber else ""

        return routingNum
    }

    /**
     * The config picks the Reg D counters or the general ones. 2 used of 6 gives "2 of 6 used", 0
     * allowed gives "2 used", and neither counter above zero gives an empty string.
     */
    fun getLimitUsage(account: Account2, config: AccountConfig) : String {
        val allowedTransfers : Int
        val transfersUsed : Int
        if(config.useTotalTransferCountForRegD){
            allowedTransfers = account.totalTransferCountForRegD
            transfersUsed = account.transfersUsedForRegD
        }
        else {
            allowedTransfers = account.totalTransferCount
            transfersUsed = account.transfersUsed
        }

        return when {
            allowedTransfers > 0 && transfersUsed > 0 -> "$transfersUsed of $allowedTransfers used"
            transfersUsed > 0 -> "$transfersUsed used"
            allowedTransfers > 0 -> "$allowedTransfers allowed"
            else -> ""
        }
    }

    /**
     * The due date shows only when past-due display isn't suppressed, a date exists and it isn't
     * after now. An unparseable date counts as not in the future.
     */
    fun shouldShowDueDate(account: Account2, suppressed : SuppressedAttributes) : Boolean {
        return !isSuppressed(account, suppressed, NativeAccountAttributeKey.SHOW_PAST_DUE)
                && account.dueDate.isNotEmpty()
                && !isFutureDate(account.dueDate)
    }

    fun isFutureDate(date : String): Boolean{
        return parseDate(date)?.after(Date()) ?: false
    }

    fun isSuppressed(account: Account2, suppressed : SuppressedAttributes, key: NativeAccountAttributeKey) : Boolean{
        // The interest rate can be suppressed only on loan categories. Other keys follow the
        // suppressed list directly.
        if(key == NativeAccountAttributeKey.INTEREST_RATE){
            val category = parseCategory(account.category)
            if(!accountFilterUtils.isLoan(category))
                return false
        }

        return suppressed.attributes.contains(key)
    }

    // util
    fun maskAccountNumber(accountNumber: String): String {
        // Empty, "n/a" in any case and "*n/a" become empty. Four characters or fewer come back
        // unmasked, so "123" stays "123" while "987654" becomes "*7654".
        return if (accountNumber.isNotEmpty() && accountNumber.lowercase() != "n/a" && accountNumber != "*n/a") {
            if(accountNumber.length > 4) {
                val lastFourDigits = accountNumber.takeLast(4)
                "*$lastFourDigits"
            }
            else
                accountNumber
        }
        else{
            ""
        }
    }

    // Only the date part is used; the offset is ignored and the date is taken as UTC.
    fun parseDate(date: String): Date? {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        return try {
            // The offset part is required for a match, so a bare date returns null.
            Regex("(\\d{4})-(\\d{2})-(\\d{2})[+-](\\d{2}):(\\d{2})")
                .find(date)?.groupValues?.takeIf { it.size == 6 }?.let {
                    // Calendar months are zero-based, hence the minus one. The time of day stays
                    // at the current UTC time, since set only changes date fields.
                    calendar.set(it[1].toInt(), it[2].toInt() - 1, it[3].toInt())
                    calendar.time
                }
        } catch (e: Exception) {
            null
        }
    }
}
