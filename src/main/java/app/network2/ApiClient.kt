/*
 * Builds one OkHttp and Retrofit stack for SessionApi and marks each response with whether an
 * identifier header in the request matches the same header in the response. The Retrofit instance
 * is built while the base class is being constructed. That calls getBaseUrl, and each request then
 * calls the other open getters, so a subclass must override all four, since the base versions
 * throw NullPointerException. Every request passes through ValidatingInterceptor, which replaces
 * its headers and hands the response to validateResponse.
 */
package app.network2

import app.api.HttpSimInterceptor
import app.api2.SessionApi
import com.banking.core.net.Environment
import retrofit2.converter.moshi.MoshiConverterFactory
import logging.Logger
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.Retrofit
import cookies.SessionCookies
import java.util.concurrent.TimeUnit

open class ApiClient(val environment: Environment) {
    /**
     * Initialized during the base constructor, before a subclass's own properties are set, so an
     * overriding getBaseUrl must not read subclass state initialized in the subclass.
     */
    val retrofit: Retrofit = buildRetrofit(buildOkHttpClient())

    open fun getBaseUrl(): String = throw NullPointerException()
    open fun getCertificatePinner(): Headers = throw NullPointerException()
    open fun getPrimaryHeaderName(): String = throw NullPointerException()
    open fun getFallbackHeaderName(): String = throw NullPointerException()


    fun buildOkHttpClient(): OkHttpClient {
        val okHttpBuilder = OkHttpClient.Builder()

        // The optional interceptor is added first, so it runs before ValidatingInterceptor on each
        // call.
        if (SessionCookies.isHttpSimEnabled()) {
            Logger.d("Demo App, adding HttpSimRetrofitInterceptor")
            okHttpBuilder.addInterceptor(HttpSimInterceptor())
        }

        okHttpBuilder.addInterceptor(ValidatingInterceptor())

        return okHttpBuilder
            .readTimeout(60, TimeUnit.SECONDS)
            .build()
    }


    fun buildRetrofit(okHttpClient: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(getBaseUrl())
        .client(okHttpClient)
        .addConverterFactory(MoshiConverterFactory.create(SessionCookies.moshi))
        .build()


    fun getApiService(): SessionApi {
        return retrofit.create(SessionApi::class.java)
    }

    /**
     * Uses the primary header name when the response carries it, else the fallback. The result is
     * true only when request and response both have a non-empty value under that name and the
     * values match ignoring case: abc and ABC give true, a missing header gives false. The outcome
     * goes into the is_Valid_Response header instead of being thrown.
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

    inner class ValidatingInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            var request: Request = chain.request()
            // headers() replaces the request's entire header set with the one from
            // getCertificatePinner, dropping any header set earlier in the chain.
            request = request.newBuilder().headers(getCertificatePinner()).build()
            val response = chain.proceed(request)
            return validateResponse(request, response)
        }
    }
}
