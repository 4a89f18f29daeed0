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
        @JvmStatic
        fun from(detail: CryptoTransactionDetailModel, isConfirmation: Boolean) = TransactionDetailItem(
            transactionId = detail.transactionReceiptId ?: detail.id,
            isConfirmation = isConfirmation,
            side = CryptoTransactionSide.parseTransactionSide(detail.side),
            symbol = detail.symbol,
            btcAmount = detail.quantity,
            tradeAmount = detail.receipt.subtotal,
            fee = detail.receipt.fee,
            feePercent = detail.receipt.feesPercentage ?: 0.0,
            total = detail.receipt.total,
            rate = detail.price,
            dateTime = detail.getCreatedDate(),
            recipientName = detail.receiptInfo.name,
            address = detail.receiptInfo.address,
            recipientContact = detail.receiptInfo.formattedPhone()
        )
    }
}
