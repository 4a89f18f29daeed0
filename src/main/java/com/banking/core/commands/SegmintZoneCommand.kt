/*
 * Requests offers for one zone through api.getSegmintOffers, passing the fixed first argument
 * "segmint", the zoneId and an optional maxOfferCount. It relays the response or the error to a
 * SegmintZoneListener.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.commands.BaseCommand.CommandListener
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.SegmintZoneResponseModel
import logging.Logger

class SegmintZoneCommand(
    val context: Context,
    val zoneId: String,
    val maxOfferCount: Int?,
    val listener: SegmintZoneListener
) : ApiCommand<SegmintZoneResponseModel>(listener, context) {

    override fun onExecute() {
        Logger.info("Segmint Executing GetOffers request!")
        // maxOfferCount is nullable, and a null is forwarded unchanged for the api call to handle.
        api.getSegmintOffers("segmint", zoneId, maxOfferCount).enqueue(this)
    }

    override fun onSuccess(responseData: SegmintZoneResponseModel?) {
        Logger.info("Segmint Offers Response data received!")
        listener.onSegmintZoneReceived(responseData)
    }

    /**
     * This is logged at warn level and without the error message, unlike the info-level success
     * log.
     */
    override fun onFailure(errorResponse: ErrorResponse) {
        Logger.warn("Segmint Error response received!")
        listener.onSegmintZoneError(errorResponse)
    }

    interface SegmintZoneListener : CommandListener {
        fun onSegmintZoneReceived(response: SegmintZoneResponseModel?)
        fun onSegmintZoneError(response: ErrorResponse)
    }
}
