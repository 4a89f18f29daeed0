/*
 * Specializes GetAccountsCommand by forwarding every constructor argument unchanged and fixing its
 * final constructor flag to true, adding no behaviour of its own.
 */
package com.banking.core.commands

import android.content.Context

class AccountsCommand(
    context: Context,
    crossUserAccounts: String,
    refreshCache: Boolean,
    addNoCacheHeader: Boolean,
    isInternalAccounts: Boolean,
    getAccountsCommandListener: GetAccountsCommand.GetAccountsCommandListener
) :
    GetAccountsCommand(
        context,
        crossUserAccounts,
        refreshCache,
        addNoCacheHeader,
        isInternalAccounts,
        getAccountsCommandListener,
        true
    ) {
}
