/*
 * Adds an Authorization header with the stored API access token to each outgoing OkHttp call.
 * intercept may first swap the host, then handleRequest either answers locally with code 601 (no
 * token) or 600 (blacklisted token) or forwards the call. A 601 answer is retried after growing
 * pauses on the calling thread. Real responses with status 400 to 500 have their body read without
 * being consumed, and handleError may then blacklist the token or turn location updates off.
 */
package com.obvora.internal.data.network

import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.room.PulsateRoomManager
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.util.PulsateUtils

import io.reactivex.rxjava3.schedulers.Schedulers

import java.nio.charset.StandardCharsets

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

import okio.Buffer
import okio.GzipSource

class PulsateRequestInterceptor(
    val pulsateRoomManager: PulsateRoomManager,
    val pulsateUtils: PulsateUtils
) : Interceptor {

    /**
     * Number of retries after the first 601 answer. With waitThreshold at 3000 the pauses are
     * 3000, 6000 and 9000 ms, 18 s in all.
     */
    var maxLimit = 3
    var waitThreshold = 3000L

    private fun createDebugRequest(request: Request): Request {
        // blockingGet holds the interceptor thread until the settings row is read.
        val dbo = pulsateRoomManager.getPulsateSettings().subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .blockingGet()
        val domain: String = if (dbo.serverUrl.isNotEmpty()) {
            dbo.serverUrl
        } else {
            PulsateUrl.HTTPS_PATH
        }
        val url =
            if (request.url.isHttps) request.url.toString()
                .replace("${PulsateUrl.HTTPS}${request.url.host}", domain)
            else request.url.toString().replace("http://${request.url.host}", domain)
        return request.newBuilder().url(url).build()
    }

    private fun handleError(code: Int, message: String) {

        // Code and exact message must both match. After the token is blacklisted, later calls get
        // the local 600 answer without reaching the network.
        if (code == 410 && message == "Application Unavailable") {

            val apiAccessToken = pulsateUtils.getApiAccessToken()

            PulsateProvider.getDI().dataManager().insertBlacklist(apiAccessToken)

        } else if (code == 460) {

            PulsateProvider.getDI().pulsateManager().setLocationUpdatesEnabled(false)

        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if (PulsateDebugLogger.MULTI_LOGIN_MODE) request = createDebugRequest(request)

        var response: Response = handleRequest(pulsateUtils.getApiAccessToken(), chain, request)

        var tryCount = 1

        // Retry while the access token is missing, waiting longer on each attempt
        while (response.code == 601 && tryCount <= maxLimit) {

            try {
                Thread.sleep(waitThreshold * tryCount)
            } catch (e: InterruptedException) {
                // If the thread is interrupted, the last 601 answer is returned as it is instead
                // of retrying.
                return response
            }
            response.close()

            // The token is read again on each try, so a token stored during the pause is picked
            // up.
            response = handleRequest(pulsateUtils.getApiAccessToken(), chain, request)
            tryCount++
        }
        return response
    }

    private fun handleRequest(
        applicationAccessToken: String,
        chain: Interceptor.Chain,
        request: Request
    ): Response {

        // Local answers never reach the network and carry an empty body. Their codes lie outside
        // 200..299, so callers see them as unsuccessful responses.
        if (applicationAccessToken.isBlank()) {
            return Response.Builder()
                .code(601)
                .protocol(Protocol.HTTP_2)
                .message("Application Access Token is null")
                .body("".toResponseBody("text/html; charset=utf-8".toMediaType()))
                .request(chain.request())
                .build()
        } else if (pulsateRoomManager.isAccessTokenBlacklisted(applicationAccessToken)) {
            return Response.Builder()
                .code(600)
                .protocol(Protocol.HTTP_2)
                .message("Application Access Token Blacklisted")
                .body("".toResponseBody("text/html; charset=utf-8".toMediaType()))
                .request(chain.request())
                .build()
        } else {

            val response = chain.proceed(
                request.newBuilder()
                    .header(
                        "Authorization",
                        String.format("Token token=%s", applicationAccessToken)
                    )
                    .build()
            )

            if (response.code in 400..500) {
                responseBody(response)?.let { handleError(response.code, it) }
            }

            return response
        }
    }

    private fun responseBody(response: Response): String? {
        var responseBody: String? = null

        response.body?.let { body ->
            if (body.contentLength() == 0L) return null
            val source = body.source()
            // Buffers the whole body. Reading only from clones leaves the original bytes in place
            // for whoever reads the response later.
            source.request(Long.MAX_VALUE)
            var buffer = source.buffer

            if ("gzip".equals(response.header("Content-Encoding"), ignoreCase = true)) {
                // The gzip source reads a clone, and the unpacked text goes into a fresh Buffer,
                // so the response's own buffer stays compressed.
                GzipSource(buffer.clone()).use { gzippedResponseBody ->
                    buffer = Buffer()
                    buffer.writeAll(gzippedResponseBody)
                }
            }

            val charset = body.contentType()?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8

            responseBody = buffer.clone().readString(charset)
        }
        return responseBody
    }
}
