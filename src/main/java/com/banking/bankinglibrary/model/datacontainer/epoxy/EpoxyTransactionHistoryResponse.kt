/*
 * Wraps one account's transaction history and serves it as a HistoryItem.DataSource. Only the
 * account transactions list is exposed through getTransactions.
 */
package com.banking.bankinglibrary.model.datacontainer.epoxy

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer

class EpoxyTransactionHistoryResponse constructor(
    val acctId: String,
    val range: Range?,
    val accountTransactionsList: List<EpoxyHistoryItem>,
    var checkTransactionsList: List<EpoxyHistoryItem>,
    val transactionsCount: Int?,
    val sortOrder: String
) : BaseDataContainer(), HistoryItem.DataSource {

    /**
     * Both bounds are nullable raw strings and are passed through without parsing.
     */
    data class Range constructor(
        val endDate: String?,
        val startDate: String?
    )

    override fun getAccountId() = this.acctId

    /**
     * checkTransactionsList is not included here and is reachable only through its property.
     */
    override fun getTransactions(): List<HistoryItem> {
        return this.accountTransactionsList
    }

    override fun getSortingOrder(): String {
        return this.sortOrder
    }
}
