package com.banking.core.commands

import android.content.Context
import bp.b_2
import com.banking.core.commands.Command.CommandListener
import di.BankingApiProvider
import app.api.BankingApi

abstract class ApiCommand<T>(commandListener: CommandListener, context: Context): BaseNetworkCommand<T>(commandListener, context) {

    /**
     * Looked up once per command, at construction, from the given context.
     */
    protected var api: BankingApi = b_2.a(context, BankingApiProvider::class.java).api()
}
