/*
 * Base for commands that need the banking API. The client is looked up through a Hilt entry point
 * each time a command is constructed, and subclasses call it from onExecute.
 */
package com.banking.core.commands

import android.content.Context
import dagger.hilt.android.EntryPointAccessors
import com.banking.core.commands.BaseCommand.CommandListener
import di.BankingApiProvider
import app.api.BankingApi

abstract class ApiCommand<T>(commandListener: CommandListener, context: Context): BaseNetworkCommand<T>(commandListener, context) {

    protected var api: BankingApi = EntryPointAccessors.fromApplication(context, BankingApiProvider::class.java).api()
}
