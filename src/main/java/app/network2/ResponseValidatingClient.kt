/*
 * Builds the same kind of OkHttp and Retrofit stack as ApiClient, here for BalanceApi. The one
 * difference is that its interceptor rebuilds the body of an unsuccessful response before checking
 * the identifier header. As in ApiClient, retrofit is created during base construction through
 * getBaseUrl, and the base versions of all four open getters throw NullPointerException, so
 * subclasses must override them. validateResponse records its verdict in the is_Valid_Response
 * header of the response handed on to Retrofit.
 */
package app.network2

import app.api.HttpSimInterceptor
import retrofit2.converter.moshi.MoshiConverterFactory
import app.api2.BalanceApi
import com.banking.core.net.Environment
import logging.Logger
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.Retrofit
import cookies.SessionCookies
import java.util.concurrent.TimeUnit

open class ResponseValidatingClient(val environment: Environment) {
    /**
     * Built in the base constructor, so getBaseUrl runs before any subclass property initializer.
     */
    val retrofit: Retrofit = buildRetrofit(buildOkHttpClient())

    open fun getBaseUrl(): String = throw NullPointerException()
    open fun getCertificatePinner(): Headers = throw NullPointerException()
    open fun getPrimaryHeaderName(): String = throw NullPointerException()
    open fun getFallbackHeaderName(): String = throw NullPointerException()


    fun buildOkHttpClient(): OkHttpClient {
        val okHttpBuilder = OkHttpClient.Builder()

        if (SessionCookies.isHttpSimEnabled()) {
            Logger.d("Demo App, adding HttpSimRetrofitInterceptor")
            okHttpBuilder.addInterceptor(HttpSimInterceptor())
        }

        // Application interceptors run in the order added, so this one runs after the optional
        // interceptor passes the request on.
        okHttpBuilder.addInterceptor(ErrorBodyInterceptor())

        return okHttpBuilder
            .readTimeout(60, TimeUnit.SECONDS)
            .build()
    }


    fun buildRetrofit(okHttpClient: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(getBaseUrl())
        .client(okHttpClient)
        .addConverterFactory(MoshiConverterFactory.create(SessionCookies.moshi))
        .build()


    fun getApiService(): BalanceApi {
        return retrofit.create(BalanceApi::class.java)
    }

    /**
     * Same check as in ApiClient: true only when both sides carry the same non-empty value,
     * ignoring case. The value is read under the primary header name if the response has it,
     * otherwise under the fallback.
     */
    fun validateResponse(request: Request, response: Response): Response {
        val responseHeaderNameToCheck = when {
           response.headers[getPrimaryHeaderName()] != null -> getPrimaryHeaderName()
           else -> getFallbackHeaderName()
        }

        val responseId = request.headers[responseHeaderNameToCheck] ?: ""
        val responsePayloadId = response.headers[responseHeaderNameToCheck] ?: ""

        val validResponse = responseId.isNotEmpty() && responsePayloadId.isNotEmpty() &&
                responseId.equals(responsePayloadId, true)

        return response.newBuilder()
            .header("is_Valid_Response", "$validResponse")
            .build()
    }

    /**
     * Rebuilds the body of an unsuccessful response before it is validated and parsed.
     */

    inner class ErrorBodyInterceptor : Interceptor {
        /**
         * Replaces every request header with the set from getCertificatePinner before sending.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            var request: Request = chain.request()
            request = request.newBuilder().headers(getCertificatePinner()).build()
            val response = chain.proceed(request)
            // OkHttp lets a body be read only once, and string() consumes it, so a non-2xx
            // response gets a new body built by SessionCookies.xmlResponseBody from that text. A
            // null body is passed as an empty string.
            val responseToValidate = if (!response.isSuccessful) {
                response.newBuilder().body(SessionCookies.xmlResponseBody(response.body?.string() ?: "")).build()
            } else {
                response
            }
            // Compares against the rebuilt request, whose headers came from getCertificatePinner,
            // and the possibly rebuilt response.
            return validateResponse(request, responseToValidate)
        }
    }
}
