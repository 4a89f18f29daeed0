package actions

/**
 * The sell panel's taps: the checking account row, Next and Sell all.
 */
interface SellActionListener {
    fun onCheckingAccountClick()
    fun onSellClick()
    fun onSellAllClick()
}
