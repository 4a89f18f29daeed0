/*
 * Flattens a CryptoTransactionDetailModel into the values the receipt screen binds. from parses
 * the side and swaps receipt total and subtotal for sells. It falls back to detail.id when
 * transactionReceiptId is null and turns a missing fee percentage into 0.0. It also reads the
 * creation time in the America/New_York zone and takes the recipient's phone from
 * receiptInfo.formattedPhone.
 */
package com.banking.nydig.flow.transactiondetail

import com.banking.nydig.network.models.response.Address
import com.banking.nydig.network.models.response.CryptoTransactionDetailModel
import com.banking.nydig.network.models.response.CryptoTransactionSide
import java.time.ZonedDateTime

/**
 * One trade as the receipt screen shows it, read from the server's transaction detail.
 */
data class TransactionDetailItem(
    val transactionId: String,
    val isConfirmation: Boolean,
    val side: CryptoTransactionSide,
    val symbol: String,
    val btcAmount: Double,
    val tradeAmount: Double,
    val fee: Double,
    val feePercent: Double,
    val total: Double,
    val rate: Double,
    val dateTime: ZonedDateTime?,
    val recipientName: String,
    val address: Address?,
    val recipientContact: String
) {
    companion object {
        /**
         * Lets Java callers write TransactionDetailItem.from(...) without going through Companion.
         */
        @JvmStatic
        fun from(detail: CryptoTransactionDetailModel, isConfirmation: Boolean): TransactionDetailItem {
            // As CryptoTransactionPendingModel reads a receipt: a sell's total is the sale before the fee, its subtotal what she gets.
            val sell = CryptoTransactionSide.parseTransactionSide(detail.side) == CryptoTransactionSide.SELL
            // Example: a sell whose receipt has total 100.0 and subtotal 98.5 yields tradeAmount
            // 100.0 and total 98.5. A buy with subtotal 98.5 and total 100.0 yields tradeAmount
            // 98.5 and total 100.0. Any side not parsed as SELL takes the buy path.
            return TransactionDetailItem(
            transactionId = detail.transactionReceiptId ?: detail.id,
            isConfirmation = isConfirmation,
            side = CryptoTransactionSide.parseTransactionSide(detail.side),
            symbol = detail.symbol,
            btcAmount = detail.quantity,
            tradeAmount = if (sell) detail.receipt.total else detail.receipt.subtotal,
            fee = detail.receipt.fee,
            feePercent = detail.receipt.feesPercentage ?: 0.0,
            total = if (sell) detail.receipt.subtotal else detail.receipt.total,
            rate = detail.price,
            dateTime = detail.getCreatedDate("America/New_York"),
            recipientName = detail.receiptInfo.name,
            address = detail.receiptInfo.address,
            recipientContact = detail.receiptInfo.formattedPhone()
        )
        }
    }
}
