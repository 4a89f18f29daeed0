/*
 * Turns an error response's UTF-8 JSON into an ErrorDataContainer. Moshi reads the code and
 * message, and response.networkTimeMs is the value that picks the error type and is stored as the
 * HTTP status code.
 */
package app.network.parsers

import app.network.NetworkResponse
import parsers.JsonResponseParser
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer
import com.banking.bankinglibrary.model.datacontainer.common.APXErrorJsonAdapter
import com.squareup.moshi.Moshi
import java.io.IOException

abstract class ErrorResponseParser : JsonResponseParser() {

    private val errorAdapter: APXErrorJsonAdapter = APXErrorJsonAdapter(Moshi.Builder().build())

    @Throws(IOException::class)
    override fun parseError(response: NetworkResponse): ErrorDataContainer {
        // If the body decodes to null, code and message are set to null, but the type and status
        // are still filled in.
        val apiError = errorAdapter.fromJson(String(response.body, charset = Charsets.UTF_8))
        val errorDataContainer = ErrorDataContainer()
        errorDataContainer.setErrorCode(apiError?.code)
        errorDataContainer.setErrorMessage(apiError?.message)

        // Example: 404 falls in 400..499 and gives USER_ERROR, while 500, 302 or 0 all give
        // APP_ERROR.
        when (response.networkTimeMs) {
            in 400..499 -> errorDataContainer.setErrorType("USER_ERROR")
            else -> errorDataContainer.setErrorType("APP_ERROR")
        }

        errorDataContainer.setHttpStatusCode(response.networkTimeMs)

        return errorDataContainer
    }
}
