package crypto.accounts

/**
 * Results are reported back asynchronously through a view, not returned.
 */
interface CryptoAccountInteractor {
    /**
     * Loads the crypto user account with the given [accountID].
     */
    fun loadAccount(accountID: String)
}
