/*
 * Base class for network commands that call NydigAPI; on construction it fetches the API from the
 * application's Hilt entry point, so subclasses need no injection of their own.
 */
package com.banking.nydig.network.net

import android.content.Context

import dagger.hilt.android.EntryPointAccessors

import com.banking.core.commands.BaseCommand
import com.banking.core.commands.BaseNetworkCommand
import com.banking.nydig.network.NydigAPIInterface

abstract class NydigAPICommand<T>(
  commandListener: BaseCommand.CommandListener, context: Context,
) : BaseNetworkCommand<T>(commandListener, context) {
  var api: NydigAPI =
      EntryPointAccessors.fromApplication(context, NydigAPIInterface::class.java).nydigAPI
}
