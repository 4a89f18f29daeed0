package com.banking.bankinglibrary.model.datacontainer

import android.content.Context
import app.commands.SecondaryServiceApiCommand
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.Prefs
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.commands.BaseCommand
import com.banking.core.models.response.ErrorResponse

/**
 * Command for getting balance widget accounts list.
 *
 * @property context
 * Context needed for command, which is instance of [Context].
 *
 * @param listener
 * Listener used for error and success callbacks.
 *
 * @constructor
 * Creates new instance of [BalanceWidgetAccountsCommand] using [SecondaryServiceApiCommand].
 */

class BalanceWidgetAccountsCommand(
    val context: Context,
    val listener: GetAccountsWidgetCommandListener
) : SecondaryServiceApiCommand<BalanceWidgetAccountDataContainer>(listener, context) {

    interface GetAccountsWidgetCommandListener : BaseCommand.CommandListener {
        fun onGetAccountsWidgetFailure(response: ErrorResponse)
        fun onGetAccountsWidgetSuccess(response: BalanceWidgetAccountDataContainer?)
    }

    override fun onExecute() {
        // Sends the fiid string resource and the stored qb_enabled_id preference value as request
        // arguments; this command receives the call's result.
        api.getBalanceWidgetAccounts(
            Utils.getStringForId(R.string.fiid),
            Prefs.getStringForKey("qb_enabled_id")
        ).enqueue(this)
    }

    /**
     * The container is passed on unfiltered; getWidgetAccounts applies the summary and
     * quick-balance filter.
     */
    override fun onSuccess(responseData: BalanceWidgetAccountDataContainer?) {
        listener.onGetAccountsWidgetSuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onGetAccountsWidgetFailure(errorResponse)
    }
}
