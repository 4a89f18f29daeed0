/*
 * Loads the user's accounts. It picks the internal or external endpoint and, for internal
 * accounts, whether to ask for an uncached copy. execute takes the forced path when refreshCache
 * is set, and onExecute then routes to fetchAccountsWithHeaders or fetchAccounts. A successful
 * response is handed to cacheManager under cachePolicy and cacheKey before the listener hears of
 * it, and the presence checks use that same key.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.commands.BaseCommand.CommandListener
import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.models.response.ErrorResponse
import timber.log.Timber

open class GetAccountsCommand(var context: Context, var crossUserAccounts: String, var refreshCache: Boolean, var addNoCacheHeader: Boolean, var isInternalAccounts: Boolean, var getAccountsCommandListener: GetAccountsCommandListener, var includeAccountsHiddenByUser: Boolean): ApiCommand<AccountsResponseModel>(getAccountsCommandListener, context) {

    /**
     * Communicate failures here.
     * @param errorResponse The [ErrorResponse] returned
     */
    override fun onFailure(errorResponse: ErrorResponse) {
        Timber.d("Accounts Error response received! : ${errorResponse.message}")
        getAccountsCommandListener.onAccountsError(errorResponse)
    }

    /**
     * Communicate responses here.
     * @param responseData The expected response object.
     */
    override fun onSuccess(responseData: AccountsResponseModel?) {
        Timber.d("Epoxy Accounts Response!")
        // The put comes before the listener call, so a listener that checks hasCachedAccounts
        // during its callback sees the new entry.
        cacheManager.put(cachePolicy, cacheKey, responseData, refreshCache)
        responseData?.let { getAccountsCommandListener.onAccountsResponse(it) }
    }

    override fun onExecute() {
        Timber.d("Executing the get Accounts page api")
        if (isInternalAccounts)
            fetchAccountsWithHeaders()
        else
            fetchAccounts()
    }

    fun fetchAccountsWithHeaders() {
        if (addNoCacheHeader) {
            // includeAccountsHiddenByUser is sent as true or null, never as false.
            // addNoCacheHeader chooses between the updated and the plain internal endpoint.
            api.getUpdatedInternalAccounts(crossUserAccounts, includeAccountsHiddenByUser = if (includeAccountsHiddenByUser) true else null).enqueue(this)
        } else {
            api.getInternalAccounts(crossUserAccounts, includeAccountsHiddenByUser = if (includeAccountsHiddenByUser) true else null).enqueue(this)
        }
    }

    fun fetchAccounts() {
        api.getExternalAccounts(crossUserAccounts).enqueue(this)
    }

    fun hasCachedAccounts(): Boolean {
        return cacheManager.contains(cacheKey)
    }

    /**
     * Only internal accounts get a timed policy, FIVE_MINUTES. External accounts use NO_CACHE.
     */
    override val cachePolicy: CachePolicy
        get() = if(isInternalAccounts) CachePolicy.FIVE_MINUTES else CachePolicy.NO_CACHE

    /**
     * When refreshCache is set, super.execute(true) runs; otherwise the default execute runs.
     */
    override fun execute() {
        Timber.d("Executing the get Accounts execute method!")
        if(refreshCache) {
            super.execute(true)
        } else {
            super.execute()
        }
    }

    /**
     * True whenever no entry exists under cacheKey; it is the inverse of hasCachedAccounts.
     */
    fun isCacheMiss(): Boolean {
        return !hasCachedAccounts()
    }

    interface GetAccountsCommandListener: CommandListener {
        fun onAccountsError(response: ErrorResponse)
        fun onAccountsResponse(response: AccountsResponseModel)

    }

}
