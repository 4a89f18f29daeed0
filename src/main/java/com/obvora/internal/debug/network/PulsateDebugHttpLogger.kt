/*
 * An OkHttp interceptor that turns one request/response exchange into text and sends it to
 * PulsateDebugLogger in a single call. Before proceed, the request line, headers and body are
 * written into sb. After proceed, the status, timing, headers and body go into debugString, and
 * both parts are logged together between dash rulers. If proceed throws, the request part and a
 * failure line are logged and the exception is rethrown. Bodies with a Content-Encoding other than
 * identity or gzip are omitted, gzip bodies are decompressed for display, and bodies that look
 * binary are replaced by their size.
 */
package com.obvora.internal.debug.network

import com.obvora.internal.debug.PulsateDebugLogger
import com.obvora.internal.debug.PulsateLogTag
import java.io.EOFException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.promisesBody
import okio.Buffer
import okio.GzipSource

/**
 * An OkHttp Interceptor which logs request and response information.
 */

internal class PulsateDebugHttpLogger: Interceptor {
    /**
     * Returns true if the body in question probably contains human readable text. Uses a small sample
     * of code points to detect unicode control characters commonly used in binary file signatures.
     */
    private fun isProbablyUtf8(buffer: Buffer): Boolean {
        // Up to the first 64 bytes are copied into a separate buffer, so the caller's buffer is
        // not consumed. At most 16 code points are inspected, and any non-whitespace ISO control
        // character such as NUL marks the body as binary, while tab and newline pass. An empty
        // buffer skips the loop and counts as text.
        return try {
            val prefix = Buffer()
            val byteCount = if (buffer.size < 64) buffer.size else 64
            buffer.copyTo(prefix, 0, byteCount)
            var i = 0
            while (i < 16 && !prefix.exhausted()) {
                val codePoint = prefix.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
                i++
            }
            true
        } catch (e: EOFException) {
            false // Truncated UTF-8 sequence.
        }
    }

    private fun bodyHasUnknownEncoding(headers: Headers): Boolean {
        // A missing header counts as plain, and the comparisons ignore case, so "GZIP" is
        // accepted; any other value, such as "br", counts as unknown.
        val contentEncoding = headers["Content-Encoding"] ?: return false // No content encoding.
        return (!contentEncoding.equals("identity", ignoreCase = true) &&
                !contentEncoding.equals("gzip", ignoreCase = true))
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestBody = request.body
        val sb = StringBuilder()

        val connection = chain.connection()
        // Application interceptors receive a null connection, so the protocol is appended only
        // when a network connection exists.
        var requestStartMessage: String? = "--> ${request.method} ${request.url}${if (connection != null) " ${connection.protocol()}" else ""}"
        if (requestBody != null) {
            // contentLength() returns -1 when the length is unknown, which appears as "-1-byte
            // body".
            requestStartMessage += " (${requestBody.contentLength()}-byte body)"
        }
        sb.append(requestStartMessage).appendLine()

        requestBody?.let {requestBody ->
            val headers = request.headers
            requestBody.contentType()?.let { requestBodyContentType ->
                if (headers["Content-Type"] == null) {
                    sb.append("Content-Type: ")
                        .append("$requestBodyContentType")
                        .appendLine()
                }
            }

            if (requestBody.contentLength() != -1L) {
                if (headers["Content-Length"] == null) {
                    sb.append("Content-Length: ")
                        .append("${requestBody.contentLength()}")
                        .appendLine()
                }
            }
        }

        val headers = request.headers
        for (i in 0 until headers.size) {
            logHeader(sb, headers, i)
        }

        if (requestBody == null) {
            sb.append("--> END ${request.method}").appendLine()
        } else if (bodyHasUnknownEncoding(request.headers)) {
            sb.append("--> END ${request.method} (encoded body omitted)").appendLine()
        } else {
            // The body is written into a separate buffer for display, and the request passed to
            // proceed is left unchanged.
            val requestBodyClone = Buffer()
            requestBody.writeTo(requestBodyClone)

            // Uses the charset from the content type, falling back to UTF-8 when there is no
            // content type or no charset parameter.
            val charset: Charset? = requestBody.contentType()?.charset(StandardCharsets.UTF_8)

            sb.append("") // Body start.
                .appendLine()

            if (isProbablyUtf8(requestBodyClone)) {
                sb.append(requestBodyClone.readString(charset ?: StandardCharsets.UTF_8))
                    .appendLine()
                sb.append("--> END ${request.method} (${requestBody.contentLength()}-byte body)")
                    .appendLine()

            } else {
                sb.append("--> END ${request.method} (binary ${requestBody.contentLength()}-byte body omitted)").appendLine()
            }
        }

        val debugString = StringBuilder()

        // The measured time covers only chain.proceed, not the time spent building the request
        // text.
        val startNs = System.nanoTime()
        val response: Response
        try {
            response = chain.proceed(request)
        } catch (e: Exception) {
            debugString.append("<-- HTTP FAILED: $e").appendLine()
            PulsateDebugLogger.logState(PulsateLogTag.PULSATE_NETWORK_MANAGER, sb.toString() + debugString.toString())
            // The failure is logged first and then rethrown, so callers still receive the original
            // exception.
            throw e
        }
        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)

        val responseBody = response.body!!
        val contentLength = responseBody.contentLength()
        // An unknown length (-1) is shown as "unknown-length" rather than a byte count.
        val bodySize = if (contentLength != -1L) "$contentLength-byte" else "unknown-length"
        debugString.append("<-- ${response.code}${if (response.message.isEmpty()) "" else ' ' + response.message} ${response.request.url} "
                    + "($tookMs" +
                    "ms, $bodySize body)",
        )
            .appendLine()

        val responseHeaders = response.headers
        for (i in 0 until responseHeaders.size) {
            logHeader(debugString, responseHeaders, i)
        }

        if (!response.promisesBody()) {
            debugString.append("<-- END HTTP").appendLine()
        } else if (bodyHasUnknownEncoding(response.headers)) {
            debugString.append("<-- END HTTP (encoded body omitted)").appendLine()
        } else {
            val source = responseBody.source()
            // Requesting Long.MAX_VALUE loads the whole body into the source's buffer without
            // consuming it, so the caller can still read the response body afterwards.
            source.request(Long.MAX_VALUE) // Buffer the entire body.
            var buffer = source.buffer

            var gzippedLength: Long? = null
            if ("gzip".equals(responseHeaders["Content-Encoding"], ignoreCase = true)) {
                // The compressed size is saved before decompression. Only a clone is decompressed
                // into a new buffer, so the source buffer stays compressed for the caller.
                gzippedLength = buffer.size
                GzipSource(buffer.clone()).use { gzippedResponseBody ->
                    buffer = Buffer()
                    buffer.writeAll(gzippedResponseBody)
                }
            }

            val charset: Charset? = responseBody.contentType()?.charset(StandardCharsets.UTF_8)

            if (!isProbablyUtf8(buffer)) {
                debugString.append("") // Body start.
                    .appendLine()
                debugString.append("<-- END HTTP (binary ${buffer.size}-byte body omitted)")
                    .appendLine()
            } else {
                // A declared length of 0 skips the body text, while an unknown length of -1 still
                // prints it; the buffer is read through a clone so it stays intact.
                if (contentLength != 0L) {
                    debugString.append("") // Body start.
                        .appendLine()
                    debugString.append(buffer.clone().readString(charset ?: StandardCharsets.UTF_8))
                        .appendLine()
                }

                if (gzippedLength != null) {
                    // For example, a 200-byte compressed body that expands to 1000 bytes logs
                    // "1000-byte, 200-gzipped-byte body".
                    debugString.append("<-- END HTTP (${buffer.size}-byte, $gzippedLength-gzipped-byte body)")
                        .appendLine()
                } else {
                    debugString.append("<-- END HTTP (${buffer.size}-byte body)")
                        .appendLine()
                }
            }
        }

        val logString = StringBuilder()
            .append("----------------------------------------------------------------------------------------------------")
            .appendLine()
            .append(sb.toString())
            .append(debugString.toString())
            .append("----------------------------------------------------------------------------------------------------")
            .appendLine()
            .toString()

        PulsateDebugLogger.logState(PulsateLogTag.PULSATE_NETWORK_MANAGER, logString)
        return response
    }

    /**
     * Writes the header at position i as "name: value", so repeated header names each get their
     * own line.
     */
    private fun logHeader(sb: StringBuilder, headers: Headers, i: Int) {
        val value = headers.value(i)
        sb.append("${headers.name(i)}: $value").appendLine()
    }
}
