package com.banking.core.commands

import android.content.Context
import com.banking.core.commands.Command.CommandListener
import com.banking.core.models.request.AccountPreferencesUpdateFavoritesRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.settings.accountpreferences.EmptyResponseModel
import timber.log.Timber

/**
 * Sends the favorites update in one request. The reply carries no content the caller needs.
 */
class UpdateFavoritesCommand(var context: Context, var updateRequestBody: AccountPreferencesUpdateFavoritesRequestBody, var putFavoritesUpdateCommandListener: UpdateFavoritesCommandListener) : ApiCommand<EmptyResponseModel>(putFavoritesUpdateCommandListener, context) {

    interface UpdateFavoritesCommandListener: CommandListener {
        fun onFavoritesUpdated()
        fun onFavoritesUpdateError(response: ErrorResponse)
    }

    /**
     * The empty body is dropped, so the listener only learns that the update succeeded.
     */
    override fun onSuccess(responseData: EmptyResponseModel) {
        Timber.d("Update account preferences nickname succeeded.")
        putFavoritesUpdateCommandListener.onFavoritesUpdated()
    }

    override fun onExecute() {
        Timber.d("Executing PUT account preferences nickname update request")
        api.updateAccountFavorites(updateRequestBody).W(this)
    }

    /**
     * The error response is passed on whole so the caller can show or act on it.
     */
    override fun onFailure(errorResponse: ErrorResponse) {
        Timber.d("Update account preference visibility response error: ${errorResponse.message}")
        putFavoritesUpdateCommandListener.onFavoritesUpdateError(errorResponse)
    }
}
