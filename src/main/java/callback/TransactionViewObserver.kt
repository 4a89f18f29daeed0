package callback

/**
 * What the receipt screen's view asks of its controller.
 */
interface TransactionViewObserver {
    fun onCloseRequested()
    fun onExitRequested()
    fun setupTitle()
}
