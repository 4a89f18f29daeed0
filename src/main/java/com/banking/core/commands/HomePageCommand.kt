/*
 * Loads the home page configuration. onExecute reads channel, filter and pageType from a non-null
 * string map, sends them to api.getHomePageConfiguration and registers the command as the
 * callback. Results reach HomePageListener through onHomePageReceived or onHomePageError, each
 * logged first.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.commands.BaseCommand.CommandListener
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.HomePageResponseModel
import logging.Logger

class HomePageCommand(
    var context: Context,
    var queryParameters: Map<String, String>,
    var listener: HomePageListener
) : ApiCommand<HomePageResponseModel>(listener, context) {

    override fun onSuccess(responseData: HomePageResponseModel?) {
        Logger.info("Home Page Response!")
        listener.onHomePageReceived(responseData)
    }

    override fun onExecute() {
        Logger.info("Executing the get home page api")
        // The keys here are literal strings, not companion constants. An absent key gives null for
        // that argument, because Map.get returns null for a key it lacks.
        api.getHomePageConfiguration(
            queryParameters["channel"],
            queryParameters["filter"],
            queryParameters["pageType"]
        ).enqueue(this)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        Logger.info("HomePage Error response received! : ${errorResponse.message}")
        listener.onHomePageError(errorResponse)
    }

    interface HomePageListener : CommandListener {
        fun onHomePageReceived(response: HomePageResponseModel?)
        fun onHomePageError(response: ErrorResponse)
    }

    companion object {
    }
}
