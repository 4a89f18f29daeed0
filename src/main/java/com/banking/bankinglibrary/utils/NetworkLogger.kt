package com.banking.bankinglibrary.utils

import com.android.volley.NetworkResponse
import com.di.mobilesdk.network.HttpMethod
import timber.log.Timber

class NetworkLogger {
    companion object {
        // known content types
        private val knownContentTypes = hashSetOf("application/json", "application/xml", "text/xml")

         var androidLogger : (message: String) -> Unit = {
             Timber.d("NetworkLogger: %s",it)
         }
         var logger : (message: String) -> Unit = androidLogger

        /**
         * Logs the request line, its headers and its body.
         */
        @JvmStatic
        fun logRequest(method: HttpMethod?, url: String?, headers: Map<String, String>?, body: String?) {
            logger("--> $method $url")
            headers?.forEach { (name, value) -> logger("$name: $value") }
            body?.let { logger(it) }
        }

        /**
         * Logs the status and headers, and the body when its content type is one of the known text
         * types.
         */
        @JvmStatic
        fun logResponse(response: NetworkResponse?) {
            if (response == null) return
            logger("<-- ${response.statusCode}")
            response.headers?.forEach { (name, value) -> logger("$name: $value") }
            val contentType = response.headers?.get("Content-Type") ?: ""
            if (response.data != null && knownContentTypes.any { contentType.startsWith(it) }) {
                logger(String(response.data, Charsets.UTF_8))
            }
        }
    }
}
