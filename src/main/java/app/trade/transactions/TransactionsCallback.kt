package app.trade.transactions

/**
 * Injects the members of a SelbeTorFragment (the fragment component implements it).
 */
interface TransactionsCallback {
    fun inject(fragment: SelbeTorFragment)
}
