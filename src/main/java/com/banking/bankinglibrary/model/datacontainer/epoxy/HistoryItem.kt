/*
 * Models one entry in an account's transaction history, where subclasses supply the raw fields and
 * this base class derives a signed amount and whether check or deposit-slip images can be shown.
 * The nested comparator puts pending entries ahead of posted ones and orders posted entries by
 * parsed date through Utils.compareDates, passing its sortOrder along unchanged. DataSource
 * describes a provider that supplies an account id, its list of history items and a sorting order
 * given as a string.
 */
package com.banking.bankinglibrary.model.datacontainer.epoxy

import com.banking.bankinglibrary.utils.Utils

import java.util.Comparator
import java.util.Date

abstract class HistoryItem {
    /**
     * Entries that are both pending compare equal, so no date is read for them; only when neither
     * is pending does the comparison fall through to the dates.
     */
    class TransactionComparator(val sortOrder: Int) :
        Comparator<HistoryItem> {
        override fun compare(
            item1: HistoryItem,
            item2: HistoryItem
        ): Int {
            if (item2.isPending() && !item1.isPending()) {
                // Returning 1 when only item2 is pending sorts item1 after it, which keeps pending
                // entries at the front whatever the sortOrder.
                return 1 // pending items come first
            } else if (item1.isPending() && !item2.isPending()) {
                return -1
            } else if (item2.isPending() && item1.isPending()) {
                return 0
            }
            return Utils.compareDates(
                item1.getParsedTransactionDate(),
                item2.getParsedTransactionDate(),
                sortOrder
            )
        }
    }

    interface DataSource {
        fun getAccountId(): String?
        fun getTransactions(): List<HistoryItem?>
        fun getSortingOrder(): String?
    }

    abstract fun isPending(): Boolean
    abstract fun getParsedTransactionDate(): Date?
    abstract fun getTransactionDate(): String?
    abstract fun isCreditTransaction(): Boolean
    abstract fun getAmount(): Double?
    abstract fun getDisplayDescription(): String?
    abstract fun getTransactionType(): String?
    abstract fun getAmountToInterest(): String?
    abstract fun getAmountToPrincipal(): String?
    abstract fun getDescription(): String?
    abstract fun getUnappliedFundsBalance(): String?
    abstract fun getLedgerBalance(): Double?
    abstract fun getAccountId(): String?
    abstract fun getMemo(): String?
    fun getSignedAmount(): String {
        val amount = getAmount()
        var signedAmount: String? = null
        if (amount != null) {
            val amountDouble = amount.toDouble()
            signedAmount =
                if (isCreditTransaction()) {
                    java.lang.Double.toString(amountDouble)
                } else {
                    java.lang.Double.toString(
                        -1.0 * amountDouble
                    )
                }
        }
        return signedAmount ?: ""
    }

    /**
     * Needs a non-blank check number, a posted entry, a non-blank image identifier, and
     * Utils.checkIsCheckImageDateValid returning false for the parsed date, since its result is
     * negated here.
     */
    fun hasCheckImage(): Boolean {
        return (!Utils.isBlank(getCheckNumber()) &&
                !isPending()) &&
                !Utils.isBlank(getCheckImageIdentifier()) &&
                !Utils.checkIsCheckImageDateValid(getParsedTransactionDate())}

    abstract fun getCheckNumber(): String?
    abstract fun getCheckImageIdentifier(): String?
    fun hasDepositSlipImage(): Boolean {
        return (!Utils.isBlank(getDepositSlipIdentifier()) &&

                !Utils.checkIsCheckImageDateValid(getParsedTransactionDate()))
    }


    abstract fun getDepositSlipIdentifier(): String?
}
