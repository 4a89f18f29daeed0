/*
 * Fetches account preferences for either internal or external accounts and reports the outcome to
 * one of two listeners. isExternalAccounts is fixed at construction and decides both the request
 * flags and which listener hears back, so an instance only ever serves one side. onExecute
 * enqueues the call with this command as the callback.
 */
package app.accountpreferences

import android.content.Context
import com.banking.core.commands.ApiCommand
import com.banking.core.commands.BaseCommand
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesResponseModel
import logging.Logger

/**
 * Both listeners must be supplied although each instance calls only one of them, and only the
 * internal one is passed to ApiCommand.
 */
class GetAccountPreferencesCommand(

    /**
     * context - command requires it
     */
    private var context: Context,

    /**
     * internal listener - command REQUIRES it
     */
    private var getInternalAccountPreferencesCommandListener: InternalListener,

    /**
     * external listener - command REQUIRES it
     */
    private var getExternalAccountPreferencesCommandListener: ExternalListener,

    /**
     * unique to this command - whether to make a request for external accounts
     */
    private val isExternalAccounts: Boolean = false,
) : ApiCommand<AccountPreferencesResponseModel>(getInternalAccountPreferencesCommandListener, context) {

    interface InternalListener : BaseCommand.CommandListener {
        fun onInternalError(response: ErrorResponse)
        fun onInternalSuccess(response: AccountPreferencesResponseModel?)
    }

    interface ExternalListener : BaseCommand.CommandListener {
        fun onExternalError(response: ErrorResponse)
        fun onExternalSuccess(response: AccountPreferencesResponseModel?)
    }

    /**
     * A null result is forwarded as is; when isExternalAccounts is false, the internal listener is
     * chosen.
     */
    override fun onSuccess(responseData: AccountPreferencesResponseModel?) {
        Logger.log("Account Preferences Configuration response data received!")
        if (!isExternalAccounts) {
            this.getInternalAccountPreferencesCommandListener.onInternalSuccess(responseData)
        } else {
            this.getExternalAccountPreferencesCommandListener.onExternalSuccess(responseData)
        }
    }

    override fun onExecute() {
        Logger.log("Account Preferences executing get configuration request.")
        // The two flags are always opposite: external gives (true, false) and internal gives
        // (false, true).
        this.api.getAccountPreferences(isExternalAccounts, !isExternalAccounts).enqueue(this)
    }

    /**
     * Mirrors onSuccess, so errors reach the same side as successes.
     */
    override fun onFailure(errorResponse: ErrorResponse) {
        Logger.log("Account Preferences data response error: " + errorResponse.message)
        if (!isExternalAccounts) {
            this.getInternalAccountPreferencesCommandListener.onInternalError(errorResponse)
        } else {
            this.getExternalAccountPreferencesCommandListener.onExternalError(errorResponse)
        }
    }
}
