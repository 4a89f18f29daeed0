/*
 * Requests the account preferences configuration and reports the outcome to a single
 * ConfigurationListener, which is also handed to ApiCommand as its command listener. onExecute
 * enqueues the request with this command as the callback.
 */
package app.accountpreferences

import android.content.Context
import com.banking.core.commands.ApiCommand
import com.banking.core.commands.BaseCommand
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesConfigurationResponseModel
import logging.Logger

class GetAccountPreferencesConfigurationCommand(
    /**
     * context - command requires it
     */
    private var context: Context,

    /**
     * listener - command REQUIRES it
     */
    private var getAccountPreferencesConfigurationCommandListener: ConfigurationListener
) : ApiCommand<AccountPreferencesConfigurationResponseModel>(getAccountPreferencesConfigurationCommandListener, context) {

    interface ConfigurationListener : BaseCommand.CommandListener {
        fun onConfigurationError(response: ErrorResponse)
        fun onConfigurationSuccess(response: AccountPreferencesConfigurationResponseModel?)
    }

    /**
     * A null model still counts as success and is passed to onConfigurationSuccess unchanged.
     */
    override fun onSuccess(responseData: AccountPreferencesConfigurationResponseModel?) {
        Logger.log("Account Preferences Configuration response data received!")
        this.getAccountPreferencesConfigurationCommandListener.onConfigurationSuccess(responseData)
    }

    override fun onExecute() {
        Logger.log("Account Preferences executing get configuration request.")
        // getAccountPreferencesConfig takes no arguments, so every run of this command sends the
        // same request.
        this.api.getAccountPreferencesConfig().enqueue(this)
    }

    /**
     * Only the message is logged, while the listener receives the whole ErrorResponse.
     */
    override fun onFailure(errorResponse: ErrorResponse) {
        Logger.log("Account Preferences Configuration response error: " + errorResponse.message)
        this.getAccountPreferencesConfigurationCommandListener.onConfigurationError(errorResponse)
    }
}
