package com.obvora.internal.features.newrelic.data.network

import com.google.gson.annotations.SerializedName
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** The crash-log service the daily job uploads to. */
interface PulsateNewRelicAPI {

    @POST("log/v1")
    suspend fun uploadLogs(@Body logs: List<PulsateNewRelicLogBody>): Response<Unit>

    data class PulsateNewRelicLogBody(
        @SerializedName("timestamp") val timestamp: Long,
        @SerializedName("message") val message: String,
        @SerializedName("logtype") val logType: String
    )
}

/**
 * Where the crash logs go: a setting, here this machine (the stand-in server takes /log/v1); a
 * release build sets the log service's address.
 */
object PulsateNewRelicUrl {
    @JvmField
    var BASE_URL = "http://127.0.0.1/"
}
