/*
 * Crash-log domain value that toDBO turns into a storable row with a readable date.
 */
package com.obvora.internal.features.newrelic.domain.model

import com.obvora.internal.features.newrelic.data.room.models.PulsateNewRelicDBO
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** One crash or ANR report kept for the daily upload. */
data class PulsateNewRelicLog(
    val timeMillis: Long,
    val log: String,
    val logType: String
) {
    /**
     * Uses the default time zone, with Locale.US for ASCII digits; 0 ms in UTC gives 1970-01-01
     * 00:00:00.
     */
    fun toDBO() = PulsateNewRelicDBO(
        timeMilis = timeMillis,
        date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(timeMillis)),
        newRelicLog = log,
        newRelicLogType = logType
    )
}
