package app.commands

import android.content.Context
import com.banking.core.commands.BaseCommand
import com.banking.core.commands.BaseNetworkCommand
import app.apigee.ApigeeServices
import app.api2.BalanceApi
import dagger.hilt.android.EntryPointAccessors

/**
 * Provides access to the `getApi()` method
 */
abstract class SecondaryServiceApiCommand<T>(
    commandListener: BaseCommand.CommandListener, context: Context
) : BaseNetworkCommand<T>(commandListener, context) {
    /**
     * Resolved from the ApigeeBffServiceSource entry point when the command is built. Being a var,
     * it can be replaced after construction.
     */
    var api: BalanceApi =
        EntryPointAccessors.fromApplication(context, ApigeeServices.ApigeeBffServiceSource::class.java).getBalanceApi()
}
