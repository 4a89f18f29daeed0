/*
 * Account loader that always leaves out accounts the user has hidden.
 */
package com.banking.core.commands

import android.content.Context

/**
 * Fixes includeAccountsHiddenByUser to false, so the internal endpoints receive null for it. All
 * other behavior is the parent's.
 */
class GetVisibleAccountsCommand(context: Context, crossUserAccounts: String, refreshCache: Boolean, addNoCacheHeader: Boolean, isInternalAccounts: Boolean, getAccountsCommandListener: GetAccountsCommand.GetAccountsCommandListener): GetAccountsCommand(context, crossUserAccounts, refreshCache, addNoCacheHeader, isInternalAccounts, getAccountsCommandListener, includeAccountsHiddenByUser = false)
