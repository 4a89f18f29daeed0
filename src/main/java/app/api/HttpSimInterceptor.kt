/*
 * Answers HTTP calls locally from the httpsim Parser instead of the network. It turns each request
 * into a request line such as "GET /v1/accounts?id=7 HTTP/1.1", passes that with the body text to
 * the parser, and builds an OkHttp response from the result. It never calls proceed, so later
 * interceptors and the network are skipped.
 */
package app.api

import app.api.ApiClient.Companion.IS_VALID_RESPONSE
import com.di.httpsim.Parser
import logging.Logger
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer

class HttpSimInterceptor : Interceptor {

    /**
     * Serializes the request body into an Okio buffer and reads it as UTF-8; a request without a
     * body, such as a GET, gives null.
     */
    fun readBody(body: RequestBody?): String? {
        var content: String? = null
        if (body != null) {
            val buffer = Buffer()
            body.writeTo(buffer)
            content = buffer.readUtf8()
        }
        return content
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val requestUrl = chain.request()

        val httpRequest = StringBuilder().apply {
            append(requestUrl.url.encodedPath)
            // Uses the encoded path and query so the key matches the URL as sent, with "?" only
            // when a query exists.
            requestUrl.url.encodedQuery?.let { append("?").append(it.toString()) }

        }.toString()

        Logger.log("Demo App HttpSim RequestUrl:  %s", "${requestUrl.method} $httpRequest HTTP/1.1")

        val parser = Parser.getInstance()
        val response = parser.getResponse("${requestUrl.method} $httpRequest HTTP/1.1", mapOf(), readBody(requestUrl.body))
        val builder = okhttp3.Response.Builder().protocol(Protocol.HTTP_1_1)
        // With a body, the parser's status and "Content-type" (JSON by default) are used; without
        // one, the call becomes an empty 500 response.
        response.body?.let {
            builder.message("")
            builder.code(response.statusCode)
            val mediaType = (response.headers["Content-type"]?: "application/json").toMediaType()
            builder.addHeader(IS_VALID_RESPONSE, "true")
            builder.body(
                response.body.toResponseBody(mediaType)
            )

        } ?: run {
            builder.message("")
            builder.body("".toResponseBody(JSON_MEDIA_TYPE))
            builder.code(500)
        }
        Logger.log("Demo App HttpSim Response:  %s", "${response?.body?: "Empty HttpSim Response"}")
        // OkHttp's Response.Builder requires a request, protocol, code and message before build,
        // so all four are set on both paths.
        return builder.addHeader("Content-type", "application/json")
            .request(requestUrl)
            .build()
    }

    companion object {
        val JSON_MEDIA_TYPE = "application/json".toMediaType()
    }
}
