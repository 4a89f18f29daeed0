package controller

/**
 * What the trade review screen asks of its controller: submit the quoted trade, or ask for a
 * fresh quote.
 */
interface TradeReviewController {
    fun submitTransaction()

    fun onRetry()
}
