package buyflow

/**
 * The buy panel's taps: the checking account row and the Next button.
 */
interface BuyActions {
    fun onChooseAccountClick()
    fun onBuyClicked()
}
