/*
 * Sends one beacon event request after recording its JSON body in the debug log and appending it
 * to the beacon log entry given at construction; the request goes through the data manager's
 * request manager.
 */
package com.obvora.internal.data

import io.reactivex.rxjava3.core.Observable
import com.obvora.internal.data.network.dto.request.event.PulsateSendBeaconEventsBody
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.util.PulsateUtils

/**
 * Logs the request body, appends it to the beacon log entry and dispatches the call through
 * [PulsateDataManager.mPulsateRequestManager].
 */
internal class BeaconEventRequestSender(
    private val beaconLog: PulsateBeaconLogDBO,
    private val dataManager: PulsateDataManager,
) : (PulsateSendBeaconEventsBody) -> Observable<out Any> {

    override fun invoke(requestBody: PulsateSendBeaconEventsBody): Observable<out Any> {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_BEACON_EVENTS,
            PulsateLogTag.PULSATE_BEACON_EVENT,
            "PulsateDataManager - sendBeaconEvent() - Request Body - ${PulsateUtils.gson.toJson(requestBody)}"
        )
        // After trimIndent the text is the body line plus two newlines, so repeated appends to one
        // entry stay separated by a blank line; the append happens before the request is made.
        beaconLog.beaconEventDetails += """
                PulsateDataManager - sendBeaconEvent() - Request Body - ${PulsateUtils.gson.toJson(requestBody)}


                """.trimIndent()
        return dataManager.mPulsateRequestManager.sendBeaconEvent(requestBody)
    }
}
