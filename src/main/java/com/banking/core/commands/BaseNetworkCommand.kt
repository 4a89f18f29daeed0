/*
 * Base for commands that run a Retrofit call and report its outcome through the two abstract
 * callbacks onSuccess and onFailure(ErrorResponse). execute() first consults the response cache
 * when cachePolicy allows it; otherwise it runs onExecute on a per-command IO coroutine scope. The
 * Retrofit callbacks below only run if onExecute enqueues a call with this object as its Callback.
 * They check isCancelled, save session cookies and reset the session timer on any 2xx, then route
 * the response or throwable to onSuccess or onFailure. Error bodies are parsed from JSON into
 * ErrorResponse by getErrorResponse and its private helpers, falling back to the HTTP code and a
 * generic message.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.squareup.moshi.JsonDataException
import cookies.SessionCookies
import dagger.hilt.android.EntryPointAccessors
import d9.CacheManagerEntryPoint
import java.io.IOException
import java.net.ConnectException
import java.net.HttpURLConnection.HTTP_BAD_REQUEST
import java.net.HttpURLConnection.HTTP_NOT_FOUND
import java.net.HttpURLConnection.HTTP_NO_CONTENT
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import p9.SessionTimer
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import logging.Logger

abstract class BaseNetworkCommand<T>(commandListener: CommandListener, context: Context) :
    BaseCommand(commandListener), Callback<T> {

    /**
     * Resolved once per instance through the Hilt entry point on the application, so constructing
     * any command requires the Hilt component to be ready; execute() reads from it with
     * cachePolicy and cacheKey.
     */
    val cacheManager: ResponseCache =
        EntryPointAccessors.fromApplication(context, CacheManagerEntryPoint::class.java).cacheManager()
    /**
     * Each command owns its own scope, and SupervisorJob keeps one failed child from cancelling
     * others launched on it; onExecute therefore runs on an IO thread, not the caller's, and
     * cancellation is observed through isCancelled in the callbacks rather than through this
     * scope.
     */
    private val commandScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Used as both the message and the localized message in every fallback ErrorResponse built
     * here.
     */
    private val backendServerErrorMessage =
        "We are unable to display your information at this time. Please try again later."

    /**
     * NO_CACHE by default, which makes execute() skip the cache entirely; a subclass overrides
     * this to have execute() look for a stored response first.
     */
    open val cachePolicy: CachePolicy
        get() = CachePolicy.NO_CACHE

    override fun execute() {
        var cachedResponse: T? = null
        if (cachePolicy != CachePolicy.NO_CACHE) {
            // Looked up by policy and the class-name key; the safe cast yields null for a missing
            // entry, which is treated as a miss.
            cachedResponse = cacheManager.get(cachePolicy, cacheKey) as? T
        }
        // A cache hit is delivered synchronously on the caller's thread and no request is sent; a
        // miss, or NO_CACHE, launches onExecute on commandScope.
        if (cachedResponse == null) {
            commandScope.launch {
                onExecute()
            }
        } else {
            onSuccess(cachedResponse)
        }
    }

    /**
     * Called with a cached value from execute(), with the body of a valid 2xx, or with null for a
     * valid 204, so implementations must accept null.
     */
    abstract fun onSuccess(responseData: T?)

    /**
     * Receives every mapped failure: HTTP errors, responses without the validity header and
     * transport exceptions alike.
     */
    abstract fun onFailure(errorResponse: ErrorResponse)

    /**
     * The runtime class name, e.g. com.banking.core.commands.TransferMoneyCommand, so every
     * instance of one subclass shares a single cache entry whatever its request parameters.
     */
    val cacheKey: String
        get() = this.javaClass.name

    /**
     * true skips the cache lookup and always goes to the network; false behaves exactly like
     * execute().
     */
    fun execute(refreshCache: Boolean) {
        if (refreshCache) {
            commandScope.launch {
                onExecute()
            }
        } else {
            execute()
        }
    }

    /**
     * Called by Retrofit for any HTTP response, whatever its status; a cancelled command only
     * logs, so neither onSuccess nor onFailure fires after cancel().
     */
    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (isCancelled) {
            Logger.appLogger.debug("Is this request canceled? : ${call.isCanceled}")
        } else {
            // Cookies are saved and the session timer reset for every 2xx, before the body or
            // validity header is checked, so even 2xx responses reported as failures below refresh
            // the session.
            if (response.isSuccessful) {
                // Save the session cookies
                SessionCookies.saveCookies(response.headers())
                emitResetTimerEvent()
            }
            if (response.isSuccessful && response.body() != null) {
                //SUCCESSFUL RESPONSE
                Logger.appLogger.debug("Server returned the data!")
                // Success also needs the is_Valid_Response header to be exactly "true"; a missing
                // header makes equals return false. Retrofit gives no errorBody for a 2xx, so
                // getErrorResponse falls back to the HTTP code: a 200 without the header reaches
                // onFailure with code 200 and the generic message.
                if (response.headers()["is_Valid_Response"].equals("true")) {
                    Logger.appLogger.debug("Server returned the valid response!")
                    onSuccess(response.body())
                } else {
                    Logger.appLogger.debug("${response.code()} Server returned the Invalid response! i.e. Invalid vendor_tid or transaction id")
                    onFailure(getErrorResponse(response))
                }
            } else if (response.isSuccessful && response.code() == HTTP_NO_CONTENT) {
                Logger.appLogger.debug("HTTP 204(No Content): The server has fulfilled the request but does not need to return an entity-body, and might want to return updated meta-information.!")
                // A 204 has a null body, so it skips the branch above and lands here; with a valid
                // header onSuccess receives null.
                if (response.headers()["is_Valid_Response"].equals("true")) {
                    Logger.appLogger.debug("Server returned the valid response!")
                    onSuccess(null)
                } else {
                    Logger.appLogger.debug("${response.code()} Server returned the Invalid response! i.e. Invalid vendor_tid or transaction id")
                    onFailure(getErrorResponse(response))
                }
            } else {
                Logger.appLogger.debug("Server returned the response")
                // A 2xx with a null body other than 204 is logged and reported through onFailure.
                if (response.isSuccessful) {
                    Logger.appLogger.debug("Server returned the response and is successful")
                    if (response.body() == null) {
                        Logger.appLogger.debug("Server returned the response and is successful but the body is null")
                    }
                    onFailure(getErrorResponse(response))
                } else {
                    Logger.appLogger.debug("Server returned the response and is NOT successful")
                    // Non-2xx with a body: getErrorResponse parses it as JSON.
                    if (response.errorBody() != null) {
                        Logger.appLogger.debug("Server returned the Error with response errorBody")
                        onFailure(getErrorResponse(response))
                    } else {
                        Logger.appLogger.debug("Server returned the Error! with HTTP error code = ${response.code()}")
                        if (response.code() == HTTP_NOT_FOUND) {
                            Logger.appLogger.debug("HTTP 404: server returned the Error!")
                        } else if (response.code() == HTTP_BAD_REQUEST) {
                            Logger.appLogger.debug("HTTP 400: server returned the Error!")
                        }
                        // No error body: the raw HTTP code goes out with the generic message, and
                        // 404 and 400 differ from other codes only in what is logged.
                        onFailure(
                            ErrorResponse(
                                response.code(),
                                backendServerErrorMessage,
                                backendServerErrorMessage
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Invoked when the call could not be completed; maps the failure to a status code.
     */
    override fun onFailure(call: Call<T>, t: Throwable) {
        // After cancel() the transport failure is dropped without calling onFailure.
        if (isCancelled) {
            Logger.appLogger.debug("Is this request canceled? : ${call.isCanceled}")
            return
        }
        if (call.isExecuted) {
            Logger.appLogger.debug("Call is executed!")
        } else if (call.isCanceled) {
            Logger.appLogger.debug("Call is canceled!")
        }
        // when takes the first matching branch, and UnknownHostException, SocketTimeoutException
        // and SocketException are all IOException subclasses, so they must stay above the
        // IOException branch or they would map to STATUS_SERVICE_UNAVAILABLE. ConnectException is
        // itself a SocketException, so both of the first two branches yield STATUS_NO_NETWORK.
        when (t) {
            is ConnectException -> {
                Logger.appLogger.error(
                    t, "Retrofit Exception please check the internet connection."
                )
                onFailure(
                    ErrorResponse(
                        STATUS_NO_NETWORK,
                        backendServerErrorMessage,
                        backendServerErrorMessage
                    )
                )
            }

            is SocketException -> {
                Logger.appLogger.error(
                    t, "Retrofit Exception please check the internet connection."
                )
                onFailure(
                    ErrorResponse(
                        STATUS_NO_NETWORK,
                        backendServerErrorMessage,
                        backendServerErrorMessage
                    )
                )
            }

            is UnknownHostException -> {
                Logger.appLogger.error(
                    t, "Retrofit Exception please check host name or ip address."
                )
                onFailure(
                    ErrorResponse(
                        STATUS_UNKNOWN_HOST,
                        backendServerErrorMessage,
                        backendServerErrorMessage
                    )
                )
            }

            is SocketTimeoutException, is TimeoutException -> {
                // TimeoutException is not an IOException and is grouped here explicitly; both map
                // to STATUS_FAIL, the same code as the else branch.
                Logger.appLogger.error(
                    t, "Retrofit Exception processing the request/response."
                )
                onFailure(
                    ErrorResponse(
                        STATUS_FAIL,
                        backendServerErrorMessage,
                        backendServerErrorMessage
                    )
                )
            }

            is IOException -> {
                // Every other IOException ends here, including Moshi's JsonEncodingException
                // for malformed JSON.
                Logger.appLogger.error(t, "Retrofit Exception, Service is unavailable.")
                onFailure(
                    ErrorResponse(
                        STATUS_SERVICE_UNAVAILABLE,
                        backendServerErrorMessage,
                        backendServerErrorMessage
                    )
                )
            }

            is JsonDataException -> {
                // JsonDataException is a RuntimeException, not an IOException, so it reaches this
                // branch regardless of order and maps to STATUS_ERROR.
                Logger.appLogger.error(
                    t, "Retrofit Exception while parsing the request/response JsonData."
                )
                onFailure(
                    ErrorResponse(
                        STATUS_ERROR,
                        backendServerErrorMessage,
                        backendServerErrorMessage
                    )
                )
            }

            else -> {
                Logger.appLogger.error(t, "Retrofit Exception processing the request/response.")
                onFailure(
                    ErrorResponse(
                        STATUS_FAIL,
                        backendServerErrorMessage,
                        backendServerErrorMessage
                    )
                )
            }
        }
    }

    /**
     * Launched on a fresh scope rather than commandScope, so onResponse does not wait for the
     * timer reset.
     */
    private fun emitResetTimerEvent() {
        CoroutineScope(Dispatchers.IO).launch {
            SessionTimer.emitResetTimer()
        }
    }

    /**
     * Extracts the error message from the API response.
     * Looks for either "message" or "errorMessage" keys in the JSON response.
     *
     * @param jsonObject The JSON response object containing error details
     * @return The error message if found, empty string otherwise
     */
    private fun getErrorMessage(jsonObject: JSONObject): String {
        // message wins when both message and errorMessage are present; with neither, the result is
        // an empty string.
        val errorMessage = when {
            jsonObject.has("message") -> jsonObject.optString("message")
            jsonObject.has("errorMessage") -> jsonObject.optString("errorMessage")
            else -> ""
        }
        Logger.appLogger.debug("errorMessage: $errorMessage")
        return errorMessage
    }

    private fun getIntErrorCode(responseCode: Int, jsonObject: JSONObject): Int {
        Logger.appLogger.debug("getIntErrorCode() called with: responseCode = $responseCode")
        // The HTTP code is only the starting value inside parseErrorCodeString; a body with no
        // code key yields "0", which parses to 0, so the HTTP code is replaced by 0.
        val errorCode = parseErrorCodeString(responseCode, getStringErrorCode(jsonObject))
        Logger.appLogger.debug("errorCode: $errorCode")
        return errorCode
    }

    private fun getLocalizedErrorMessage(jsonObject: JSONObject): String {
        val localizedErrorMessage = when {
            // Only the localizedMessage key is read; if it is absent the result is an empty
            // string.
            jsonObject.has("localizedMessage") -> jsonObject.optString("localizedMessage")
            else -> ""
        }
        Logger.appLogger.debug("localizedErrorMessage: $localizedErrorMessage")
        return localizedErrorMessage
    }

    private fun getStringErrorCode(jsonObject: JSONObject): String {
        Logger.appLogger.debug("getStringErrorCode() called with: JSONObject = $jsonObject")
        var errorCodeString: String = DEFAULT_ERROR_CODE.toString()

        // Keys are checked in the order code, errorCode, xmlErrorCode, and only the first present
        // one is used; with none present the result stays "0".
        when {
            jsonObject.has("code") -> {
                errorCodeString = jsonObject.optString("code", DEFAULT_ERROR_CODE.toString())
            }

            jsonObject.has("errorCode") -> {
                errorCodeString = jsonObject.optString("errorCode", DEFAULT_ERROR_CODE.toString())
            }

            jsonObject.has("xmlErrorCode") -> {
                errorCodeString =
                    jsonObject.optString("xmlErrorCode", DEFAULT_ERROR_CODE.toString())
            }
        }
        Logger.appLogger.debug("errorCodeString: $errorCodeString")
        return errorCodeString
    }

    /**
     * Handles error responses that come as an array under the "errorInfo" key.
     * Parses the first error in the array and returns formatted error response.
     *
     * @param responseCode The HTTP response code
     * @param jsonObject The JSON response object containing the error info array
     *                  Expected format:
     *                  {
     *                    "errorInfo": [
     *                      {
     *                        "code": "error_code",
     *                        "message": "error message",
     *                        "localizedMessage": "localized message"
     *                      }
     *                    ]
     *                  }
     * @return ErrorResponse object with parsed error details
     */
    private fun handleErrorInfoList(responseCode: Int, jsonObject: JSONObject): ErrorResponse {
        try {
            val errorInfoArray = jsonObject.optJSONArray("errorInfo")

            // A missing errorInfo, a non-array value or an empty array gives the HTTP code with
            // the generic message and the code as a string.
            if (errorInfoArray == null || errorInfoArray.length() == 0) {
                Logger.appLogger.warn("No errorInfo found in the response.")
                return ErrorResponse(
                    responseCode,
                    backendServerErrorMessage,
                    backendServerErrorMessage,
                    responseCode.toString()
                )
            }

            // Only the first entry is read; getJSONObject throws JSONException if it is not an
            // object, which falls through to the same fallback below.
            val errorInfo = errorInfoArray.getJSONObject(0)

            val errorCode = getIntErrorCode(responseCode, errorInfo)
            val errorMessage = getErrorMessage(errorInfo)
            val localizedErrorMessage = getLocalizedErrorMessage(errorInfo)
            // The raw string, e.g. "ERR-42", is kept alongside the integer 42 parsed from it by
            // getIntErrorCode.
            val errorCodeString = getStringErrorCode(errorInfo)

            return ErrorResponse(
                errorCode,
                errorMessage,
                localizedErrorMessage,
                errorCodeString
            )

        } catch (e: JSONException) {
            Logger.appLogger.error(e, "JSONException parsing BBService Error response")
        }
        return ErrorResponse(
            responseCode,
            backendServerErrorMessage,
            backendServerErrorMessage,
            responseCode.toString()
        )
    }

    private fun isErrorInfoListPresent(jsonObject: JSONObject): Boolean {
        Logger.appLogger.debug("isErrorInfoListPresent() called with: jsonObject = $jsonObject")
        if (!jsonObject.has("errorInfo")) {
            Logger.appLogger.debug("isErrorInfoListPresent: jsonObject does not contain 'errorInfo'")
            return false
        }
        val errorInfoArray = jsonObject.optJSONArray("errorInfo")
        // True only for a non-empty JSON array; an errorInfo that is an object or a string makes
        // optJSONArray return null, so the body is then parsed as a flat error object.
        val isPresent = errorInfoArray?.length()?.let { it > 0 } ?: false
        Logger.appLogger.info("isErrorInfoListPresent: 'errorInfo' array is present and not empty: $isPresent")
        return isPresent
    }

    /**
     * Takes the segment after the first delimiter, checking hyphen before underscore. "AUTH-401"
     * gives 401 and "E_55" gives 55. "A_B-12" splits on the hyphen and gives 12, while "X-Y-3"
     * yields "Y", which safeToInt turns into 0. A leading hyphen is dropped, so "-5" gives 5, and
     * a code with neither delimiter is parsed whole.
     */
    private fun parseErrorCodeString(responseCode: Int, codeString: String): Int {
        var errorCode = responseCode
        try {
            when {
                codeString.contains("-") -> {
                    val codeParts = codeString.split("-")
                    errorCode = if (codeParts.size > 1) {
                        codeParts[1].safeToInt()
                    } else {
                        codeString.safeToInt()
                    }
                }

                codeString.contains("_") -> {
                    val codeParts = codeString.split("_")
                    errorCode = if (codeParts.size > 1) {
                        codeParts[1].safeToInt()
                    } else {
                        codeString.safeToInt()
                    }
                }

                else -> {
                    errorCode = codeString.safeToInt()
                }
            }
        } catch (e: Exception) {
            Logger.appLogger.error(e, "Exception parsing error code: $codeString")
        }
        return errorCode
    }

    /**
     * Returns DEFAULT_ERROR_CODE, i.e. 0, instead of throwing for any non-numeric string or one
     * outside the Int range.
     */
    private fun String.safeToInt(): Int {
        return try {
            this.toInt()
        } catch (e: NumberFormatException) {
            Logger.appLogger.warn("NumberFormatException parsing string to int: $this, returning DEFAULT_ERROR_CODE")
            DEFAULT_ERROR_CODE.toString().toInt()
        }
    }

    /**
     * Open so subclasses can map errors differently; a null response gives code 0. The error body
     * is read with string(), which consumes it, so the body cannot be parsed a second time from
     * the same response.
     */
    open fun getErrorResponse(response: Response<T>?): ErrorResponse {
        if (response == null) {
            Logger.appLogger.warn("Error Response is null")
            return ErrorResponse(
                DEFAULT_ERROR_CODE,
                backendServerErrorMessage,
                backendServerErrorMessage,
                DEFAULT_ERROR_CODE.toString()
            )
        }
        return try {
            val errorBody = response.errorBody()
            if (errorBody != null) {
                val errorString = errorBody.string()
                // Throws JSONException when the body is not a JSON object, e.g. plain text or an
                // array; the catch below then yields the HTTP code.
                val jsonObject = JSONObject(errorString)

                if (isErrorInfoListPresent(jsonObject)) {
                    handleErrorInfoList(response.code(), jsonObject)
                } else {
                    // Example: a 403 with {"code":"AUTH-401","message":"Denied"} gives code 401,
                    // message "Denied" and an empty localized message. resultCode and
                    // errorCodeString both hold "AUTH-401", since each comes from the same lookup.
                    val errorCode = getIntErrorCode(response.code(), jsonObject)
                    val errorCodeString = getStringErrorCode(jsonObject)
                    val errorMessage = getErrorMessage(jsonObject)
                    val localizedErrorMessage = getLocalizedErrorMessage(jsonObject)
                    val resultCode = getStringErrorCode(jsonObject)

                    ErrorResponse(
                        errorCode,
                        errorMessage,
                        localizedErrorMessage,
                        resultCode,
                        errorCodeString
                    )
                }
            } else {
                ErrorResponse(
                    response.code(),
                    backendServerErrorMessage,
                    backendServerErrorMessage,
                    response.code().toString(),
                    response.code().toString()
                )
            }
        } catch (e: JSONException) {
            Logger.appLogger.error(e, "JSONException parsing error response")
            ErrorResponse(
                response.code(),
                backendServerErrorMessage,
                backendServerErrorMessage,
                response.code().toString(),
                response.code().toString()
            )
        } catch (e: Exception) {
            // Any other exception while reading the body, such as an I/O error from string(),
            // still yields an ErrorResponse with the HTTP code rather than propagating to the
            // Retrofit callback.
            Logger.appLogger.exception(e, "Unexpected error while processing error response")
            ErrorResponse(
                response.code(),
                backendServerErrorMessage,
                backendServerErrorMessage,
                response.code().toString(),
                response.code().toString()
            )
        }
    }

    /**
     * onFailure(call, t) produces STATUS_NO_NETWORK, STATUS_UNKNOWN_HOST, STATUS_FAIL,
     * STATUS_SERVICE_UNAVAILABLE and STATUS_ERROR. The first ErrorResponse argument can therefore
     * hold one of these, an HTTP status or a code parsed from a body, and DEFAULT_ERROR_CODE 0
     * marks a missing or unparsable body code.
     */
    companion object {
        // BBService Default ERROR CODE
        private const val DEFAULT_ERROR_CODE = 0
        // BBService ERROR CODES
        const val STATUS_FAIL = 2004
        const val STATUS_SUCCESS = 2002
        const val STATUS_ERROR = 2001
        const val STATUS_LOGOUT = 2005
        const val STATUS_NO_NETWORK = 2007
        const val STATUS_SERVER_ERROR = 2008
        const val STATUS_UNAUTHORIZED = 2009
        const val STATUS_UNKNOWN_HOST = 2010
        const val STATUS_SERVICE_UNAVAILABLE = 2016
        const val DELIMITER_HYPHEN = "-"
        const val DELIMITER_UNDERSCORE = "_"
    }
}
