/*
 * Holds one transaction-history row and exposes it through the HistoryItem getters. Numeric split
 * amounts are exposed as nullable strings. The transaction date is parsed lazily with a shared,
 * locked formatter. Equality and hashing cover a fixed subset of fields, so two rows that differ
 * only in image references, ledger balance or category compare equal.
 */
package com.banking.bankinglibrary.model.datacontainer.epoxy

import com.banking.core.models.response.TransactionType
import logging.Logger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Fields without defaults (_amount, the three split amounts and _transactionType) must be supplied
 * by every caller. _acctId and _transactionDate are non-null and default to "".
 */
class EpoxyHistoryItem(
    private val _acctId: String = "",
    private val _amount: Double?,
    val amountToPrincipal: Double?,
    val amountToInterest: Double?,
    val unappliedFundsBalance: Double?,
    private val _checkImageIdentifier: String? = "",
    private val _checkNumber: String? = "",
    private val _creditTransaction: Boolean = false,
    private val _depositSlipIdentifier: String? = "",
    private val _description: String? = "",
    private val _displayDescription: String? = "",
    private val _pending: Boolean = false,
    private val _transactionDate: String = "",
    private val _transactionType: TransactionType,
    private val _ledgerBalance: Double? = 0.0,
    private val _merchantImageRef: String? = null,
    private val _cleanDescription: String? = null,
    private val _categoryName: String? = null

) : HistoryItem() {

    companion object {
        /**
         * A single SimpleDateFormat is shared by all instances. That class keeps mutable state,
         * which is why every parse below is done inside synchronized(dateFormat).
         */
        val dateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.US)
    }

    /**
     * The parse happens on first access and the result is cached, including a null result.
     */
    private val _parsedDate: Date? by lazy {
        try {
            synchronized(dateFormat) { dateFormat.parse(_transactionDate) }
        } catch (ex: Exception) {
            // A malformed or empty date is logged with its raw text and yields null, so callers of
            // getParsedTransactionDate must handle null.
            Logger.log(ex, "Exception parsing transaction date <<%s>>", _transactionDate)
            null
        }
    }

    override fun getAccountId() = _acctId

    override fun getAmount() = _amount

    fun getCategoryName() = _categoryName

    override fun getCheckImageIdentifier() = _checkImageIdentifier

    override fun getCheckNumber() = _checkNumber

    fun getCleanDescription() = _cleanDescription

    /**
     * Converts with Double.toString: 12.5 gives "12.5" and 100.0 gives "100.0". A null amount
     * stays null rather than becoming "null".
     */
    override fun getAmountToPrincipal(): String? {
        return if (amountToPrincipal != null) {
            amountToPrincipal.toString()
        } else null
    }

    override fun getAmountToInterest(): String? {
        return if (amountToInterest != null) {
            amountToInterest.toString()
        } else null
    }

    override fun getUnappliedFundsBalance(): String? {
        return if (unappliedFundsBalance != null) {
            unappliedFundsBalance.toString()
        } else null
    }

    override fun getDepositSlipIdentifier() = _depositSlipIdentifier

    override fun getDescription() = _description

    override fun getDisplayDescription() = _displayDescription

    override fun getLedgerBalance() = _ledgerBalance

    /**
     * This type carries no memo, so the getter always returns null.
     */
    override fun getMemo(): String? = null
    fun getMerchantImageRef(): String? = _merchantImageRef

    override fun getParsedTransactionDate(): Date? = _parsedDate

    override fun getTransactionDate() = _transactionDate

    /**
     * Returns the enum's value string, not its name.
     */
    override fun getTransactionType(): String = _transactionType.value

    override fun isCreditTransaction() = _creditTransaction

    override fun isPending() = _pending

    /**
     * Compares account, amounts, split amounts, flags, descriptions, check number, date and type.
     * It ignores the image identifiers, ledger balance, merchant image, clean description and
     * category.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EpoxyHistoryItem

        if (_acctId != other._acctId) return false
        if (_amount != other._amount) return false
        if (amountToPrincipal != other.amountToPrincipal) return false
        if (amountToInterest != other.amountToInterest) return false
        if (unappliedFundsBalance != other.unappliedFundsBalance) return false
        if (_creditTransaction != other._creditTransaction) return false
        if (_description != other._description) return false
        if (_displayDescription != other._displayDescription) return false
        if (_pending != other._pending) return false
        if (_checkNumber != other._checkNumber) return false
        if (_transactionDate != other._transactionDate) return false
        if (_transactionType != other._transactionType) return false

        return true
    }

    /**
     * Hashes exactly the fields that equals compares, so equal items always produce equal hash
     * codes.
     */
    override fun hashCode(): Int {
        var result = _acctId.hashCode()
        result = 31 * result + (_amount?.hashCode() ?: 0)
        result = 31 * result + _creditTransaction.hashCode()
        result = 31 * result + (_description?.hashCode() ?: 0)
        result = 31 * result + (_displayDescription?.hashCode() ?: 0)
        result = 31 * result + _pending.hashCode()
        result = 31 * result + (_checkNumber?.hashCode() ?: 0)
        result = 31 * result + _transactionDate.hashCode()
        result = 31 * result + (amountToPrincipal?.hashCode() ?: 0)
        result = 31 * result + (amountToInterest?.hashCode() ?: 0)
        result = 31 * result + (unappliedFundsBalance?.hashCode() ?: 0)
        result = 31 * result + _transactionType.hashCode()
        return result
    }

}
