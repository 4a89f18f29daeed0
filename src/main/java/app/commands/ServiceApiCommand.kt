/*
 * Gives every command built on it a SessionApi, obtained through Hilt from the ApigeeServiceSource
 * entry point.
 */
package app.commands

import android.content.Context
import com.banking.core.commands.BaseCommand
import com.banking.core.commands.BaseNetworkCommand
import app.apigee.ApigeeServices
import app.api2.SessionApi
import dagger.hilt.android.EntryPointAccessors

/**
 * Provides access to the `getApi()` method
 */
abstract class ServiceApiCommand<T>(
    commandListener: BaseCommand.CommandListener, context: Context
) : BaseNetworkCommand<T>(commandListener, context) {
    /**
     * Resolved from the application context when the command is constructed; being a var, it can
     * be replaced afterwards.
     */
    var api: SessionApi =
        EntryPointAccessors.fromApplication(context, ApigeeServices.ApigeeServiceSource::class.java).getSessionApi()
}
