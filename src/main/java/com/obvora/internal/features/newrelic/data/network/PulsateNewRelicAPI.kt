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

/** Where the crash logs go; a setting, so a test or a debug build can point it elsewhere. */
object PulsateNewRelicUrl {
    @JvmField
    var BASE_URL = "https://log-api.newrelic.com/"
}
