/*
 * Requests configuration through api.getGliaConfig and forwards either the result, which may be
 * null, or the error body to a GliaConfigListener. It writes no log lines.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.commands.BaseCommand.CommandListener
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.GliaConfig

class GliaConfigCommand(
    val context: Context,
    val listener: GliaConfigListener
) : ApiCommand<GliaConfig>(
    listener, context
) {

    /**
     * A null body is passed through unchanged.
     */
    override fun onSuccess(responseData: GliaConfig?) {
        listener?.onGliaConfigReceived(responseData)
    }

    override fun onExecute() {
        api.getGliaConfig().enqueue(this)
    }

    /**
     * The error body arrives here as errorBody and is relayed untouched.
     */
    override fun onFailure(errorBody: ErrorResponse) {
        listener?.onGliaConfigError(errorBody)
    }

    interface GliaConfigListener : CommandListener {
        fun onGliaConfigReceived(gliaConfig: GliaConfig?)
        fun onGliaConfigError(response: ErrorResponse)
    }
}
