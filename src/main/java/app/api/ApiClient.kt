/*
 * Builds and shares one Retrofit client for the banking API, whose OkHttp stack adds per-endpoint
 * session headers and marks each response as valid or not. Constructing an ApiClient stores the
 * header source and environment in companion state and rebuilds the Retrofit instance that every
 * ApiClient then reads, so the most recent construction wins. When SessionCookies reports the
 * simulator enabled, HttpSimInterceptor is added ahead of the header interceptor and answers calls
 * without going to the network. SessionHeaderInterceptor chooses a header set by matching the URL,
 * sends the request, then compares echoed IDs to tag the response.
 */
package app.api

import com.banking.core.net.Environment
import retrofit2.converter.moshi.MoshiConverterFactory
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit
import logging.Logger
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Retrofit
import network.RequestHeaderSource
import cookies.SessionCookies

open class ApiClient(sessionRepo: RequestHeaderSource, environment: Environment) {
    init {
        initialize(sessionRepo, environment)
    }
    companion object {
        /**
         * Header added to every response, "true" when a request ID was echoed back unchanged and
         * "false" otherwise; HttpSimInterceptor always sets it to "true".
         */
        const val IS_VALID_RESPONSE = "is_Valid_Response"
        /**
         * Companion state is shared by all instances; getNetworkClient throws if read before
         * initialize has run, which the constructor prevents.
         */
        private lateinit var retrofit: Retrofit
        const val REQUEST_TIMEOUT_READ = 60L
        private lateinit var sessionRepo: RequestHeaderSource
        private lateinit var environment: Environment

        @JvmStatic
        fun invalidate() {
            // Only has an effect after initialize; it then rebuilds the client from the stored
            // header source and environment.
            refresh()
        }

        fun initialize(session: RequestHeaderSource, env: Environment) {
            sessionRepo = session
            environment = env
            retrofit = createRetrofit(environment, createHttpClient(sessionRepo))
        }

        /**
         * Application interceptors run in the order added, so when the simulator is on it sees the
         * request first, and because it never calls proceed, the header interceptor and the
         * network are skipped.
         */
        fun createHttpClient(sessionRepo: RequestHeaderSource): OkHttpClient {
            val httpClient = OkHttpClient.Builder()
            if (SessionCookies.isHttpSimEnabled()) {
                Logger.log("Demo App, adding HttpSimRetrofitInterceptor")
                httpClient.addInterceptor(HttpSimInterceptor())
            }
            httpClient.addInterceptor(SessionHeaderInterceptor(sessionRepo))

            // Allows up to 60 seconds between reads of a response before the call fails.
            httpClient.readTimeout(REQUEST_TIMEOUT_READ, TimeUnit.SECONDS)
            return httpClient.build()
        }

        fun createRetrofit(
            environment: Environment, okHttpClient: OkHttpClient
        ): Retrofit {
            return Retrofit.Builder()
                .baseUrl(environment.apiURI)
                .client(okHttpClient)
                .addConverterFactory(MoshiConverterFactory.create(SessionCookies.serializer()))
                .build()
        }

        /**
         * The initialized guard keeps this from touching sessionRepo or environment before
         * initialize has set them; otherwise it does nothing.
         */
        fun refresh() {
            if (::retrofit.isInitialized) {
                retrofit = createRetrofit(environment, createHttpClient(sessionRepo))
            }
        }
    }

    fun getNetworkClient(): Retrofit {
        return retrofit
    }

    /**
     * Retrofit.create binds the service to the Retrofit instance current at this call, so a
     * service created before refresh keeps using the old client.
     */
    fun createAPI() = getNetworkClient().create(BankingApi::class.java)

    internal class SessionHeaderInterceptor(private val sessionRepo: RequestHeaderSource) :
        Interceptor {

        // Codes passed to RequestHeaderSource when it builds an Authorization value; see
        // requestMethodCode for the mapping.
        val METHOD_POST = 1
        val METHOD_GET = 2
        val METHOD_DELETE = 3
        val METHOD_PUT = 4

        // Several constants hold the same string (for example, HEADER_INSTITUTION_ID_COPY and
        // HEADER_INSTITUTION_ID), and OkHttp matches header names without regard to case, so a set
        // or removeAll through one name also affects headers added under the other.
        val HEADER_TRANSACTION_ID = "transactionId"
        val HEADER_INSTITUTION_ID = "institutionId"
        val HEADER_USER_AGENT = "User-Agent"
        val HEADER_ORIGINATING_IP = "originatingIp"
        val HEADER_SESSION_ID = "sessionId"
        val HEADER_OFFERING_ID = "offeringId"
        val HEADER_INSTITUTION_USER_ID = "institutionUserId"
        val HEADER_AUTHORIZATION = "Authorization"
        val HEADER_VENDOR_OFFERING_ID = "intuit_offeringid"
        val HEADER_VENDOR_SESSION_ID = "intuit_sessionid"
        val HEADER_ACCEPT_LANGUAGE = "Accept-Language"
        val HEADER_APP_ID = "appId"
        val HEADER_CALLING_APP_ID = "callingAppId"
        val HEADER_AD_JOURNEY_ID = "adJourneyId"
        val HEADER_CORRELATION_ID = "correlationId"
        val HEADER_CHANNEL = "channel"
        val HEADER_VENDOR_TID = "intuit_tid"
        val HEADER_VENDOR_SESSION_ID_CASED = "intuit_sessionId"
        val HEADER_VENDOR_OFFERING_ID_COPY = "intuit_offeringid"
        val HEADER_VENDOR_APP_ID = "intuit_appid"
        val HEADER_INSTITUTION_ID_COPY = "institutionId"
        val HEADER_VENDOR_ORIGINATING_IP = "intuit_originatingIp"
        val HEADER_VENDOR_CLIENT_APP_CODE = "intuit_IFS_clientAppCode"
        val HEADER_AUTHORIZATION_COPY = "Authorization"
        val HEADER_USER_AGENT_COPY = "User-Agent"
        val HEADER_ACCEPT_LANGUAGE_COPY = "Accept-Language"
        val HEADER_CONNECTION = "Connection"
        val HEADER_ACCEPT = "Accept"
        val PATH_VERIFY_TOKEN = "/v1/verifytoken"

        fun buildRequestHeaders(
            repo: RequestHeaderSource,
            chain: Interceptor.Chain
        ): Headers {
            val builder = Headers.Builder()
            // Keeps the caller's own headers; add appends rather than replaces, so a name already
            // present gets a second value unless a later set or removeAll replaces it.
            for ((name, value) in chain.request().headers) {
                builder.add(name, value)
            }
            val url = chain.request().url.toString()
            // Branches are tested in order with a substring match and the first one wins, so a URL
            // containing both "/nxg-ui/" and "businessCustomers" gets only the nxg-ui set.
            if (url.contains(PATH_VERIFY_TOKEN)) {
                builder.add(
                    HEADER_AUTHORIZATION,
                    repo.getAuthorization(url, requestMethodCode(chain))
                )
                builder.add(HEADER_CONNECTION, "keep-alive")
                builder.add(HEADER_ACCEPT, "application/json")
                builder.add(HEADER_VENDOR_APP_ID, repo.getAppId())
                builder.add(HEADER_VENDOR_OFFERING_ID, repo.getOfferingId())
                builder.add(HEADER_VENDOR_TID, repo.getTransactionId())
            } else if (url.contains("/nxg-ui/")) {
                builder.add(HEADER_USER_AGENT, repo.getUserAgent())
                builder.add(HEADER_CHANNEL, "mobile")
                builder.add(HEADER_SESSION_ID, repo.getSessionId())
                builder.add(HEADER_CALLING_APP_ID, repo.getAppId())
                builder.add(HEADER_CORRELATION_ID, repo.getTransactionId())
                builder.add(HEADER_APP_ID, repo.getAppId())
                builder.add(HEADER_INSTITUTION_ID, repo.getInstitutionId())
                builder.add(HEADER_INSTITUTION_USER_ID, repo.getInstitutionUserId())
                builder.add(
                    HEADER_AUTHORIZATION,
                    repo.getAuthorization(url, requestMethodCode(chain))
                )
            } else if (url.contains("businessCustomers")) {
                builder.add(HEADER_VENDOR_TID, repo.getTransactionId())
                builder.add(HEADER_VENDOR_OFFERING_ID_COPY, repo.getOfferingId())
                builder.add(HEADER_VENDOR_APP_ID, repo.getAppId())
                builder.add(
                    HEADER_AUTHORIZATION,
                    repo.getAuthorization(url, requestMethodCode(chain))
                )
                builder.add(HEADER_ACCEPT, "application/json")
                builder.add(HEADER_VENDOR_SESSION_ID_CASED, repo.getSessionId())
            } else {
                builder.add(HEADER_INSTITUTION_ID, repo.getInstitutionId())
                builder.add(HEADER_SESSION_ID, repo.getSessionId())
                builder.add(HEADER_INSTITUTION_USER_ID, repo.getInstitutionUserId())
                builder.add(HEADER_USER_AGENT, repo.getUserAgent())
                // A null originating IP is sent as an empty value, because add does not accept
                // null.
                builder.add(HEADER_ORIGINATING_IP, repo.getOriginatingIp() ?: "")
                builder.add(HEADER_OFFERING_ID, repo.getOfferingId())
                builder.add(HEADER_TRANSACTION_ID, repo.getTransactionId())
                builder.add(HEADER_ACCEPT_LANGUAGE, repo.getAcceptLanguage())
                builder.add(HEADER_APP_ID, repo.getAppId())
                builder.add(HEADER_CALLING_APP_ID, repo.getAppId())
                builder.add(HEADER_VENDOR_OFFERING_ID, repo.getOfferingId())

                // The client-credentials call gets no standard Authorization here; its credentials
                // travel in the client-app-code and other headers set further down.
                if (!url.contains("/identity/oauth/clientCredentials")) {
                    builder.add(
                        HEADER_AUTHORIZATION,
                        repo.getAuthorization(url, requestMethodCode(chain))
                    )
                }
                if (url.contains("/v1/epoxy/transfers") || url.contains("/v1/epoxy/transfers/fee")) {
                    builder.add(HEADER_VENDOR_SESSION_ID, repo.getSessionId())
                    // The journey header is added only when the source returns a non-null,
                    // non-empty value.
                    repo.getAdJourneyId()
                        ?.let { if (it.isNotEmpty()) builder.add(HEADER_AD_JOURNEY_ID, it) }
                }
                if (url.contains("/v1/authentications?mfaOperation=INITIATE")) {
                    // Set replaces the Authorization added just above with the MFA value, so the
                    // request carries exactly one.
                    builder[HEADER_AUTHORIZATION] = repo.getMfaAuthorization()
                    repo.getAdJourneyId()
                        ?.let { if (it.isNotEmpty()) builder.add(HEADER_AD_JOURNEY_ID, it) }
                }

                // Set replaces the values added earlier for institutionId, the vendor offering ID,
                // User-Agent and Accept-Language. The removeAll calls below then strip the plain
                // session, transaction, offering, app and IP headers, leaving the vendor-prefixed
                // ones alongside callingAppId and the rest.
                if (url.contains("/identity/oauth/clientCredentials")) {
                    builder[HEADER_INSTITUTION_ID_COPY] = repo.getInstitutionId()
                    builder[HEADER_VENDOR_SESSION_ID_CASED] = repo.getSessionId()
                    builder[HEADER_VENDOR_TID] = repo.getTransactionId()
                    builder[HEADER_VENDOR_OFFERING_ID_COPY] = repo.getOfferingId()
                    builder[HEADER_VENDOR_APP_ID] = repo.getAppId()
                    builder[HEADER_VENDOR_CLIENT_APP_CODE] = repo.getClientAppCode()
                    builder[HEADER_VENDOR_ORIGINATING_IP] = repo.getOriginatingIp() ?: ""
                    builder[HEADER_USER_AGENT_COPY] = repo.getUserAgent()
                    builder[HEADER_ACCEPT_LANGUAGE_COPY] = repo.getAcceptLanguage()

                    repo.getAdJourneyId()
                        ?.let { if (it.isNotEmpty()) builder.add(HEADER_AD_JOURNEY_ID, it) }

                    builder.removeAll(HEADER_SESSION_ID)
                    builder.removeAll(HEADER_TRANSACTION_ID)
                    builder.removeAll(HEADER_OFFERING_ID)
                    builder.removeAll(HEADER_APP_ID)
                    builder.removeAll(HEADER_ORIGINATING_IP)
                }

                // This runs last, so for a URL that also matched the MFA check the nonce
                // Authorization is the one that is kept.
                if (url.contains("v1/authentications?type=nonce")) {
                    val authValue =
                        repo.getNonceAuthorization(url, requestMethodCode(chain))
                    builder[HEADER_AUTHORIZATION] = authValue
                }
            }
            return builder.build()
        }

        // Matching is case-insensitive through uppercase; any other verb, such as PATCH or HEAD,
        // is reported as POST (1). For example, "get" gives 2.
        fun requestMethodCode(chain: Interceptor.Chain): Int {
            val method = chain.request().method.uppercase(Locale.getDefault())
            return when (method) {
                "POST" -> METHOD_POST
                "GET" -> METHOD_GET
                "DELETE" -> METHOD_DELETE
                "PUT" -> METHOD_PUT
                else -> METHOD_POST
            }
        }

        // Each branch requires the header on the request and an identical value (case-sensitive)
        // on the response; a missing or different value falls through to the next ID. For example,
        // a transactionId that differs still yields "true" if the correlationId matches. The else
        // branch of buildRequestHeaders sends transactionId, the verify-token and
        // businessCustomers branches send the vendor TID, and nxg-ui sends correlationId.
        fun markValidResponse(request: Request, response: Response): Response {
            return if (request.headers.names().contains(HEADER_TRANSACTION_ID)
                && request.headers[HEADER_TRANSACTION_ID].equals(
                    response.headers[HEADER_TRANSACTION_ID], ignoreCase = false
                )
            ) {
                response.newBuilder().addHeader(IS_VALID_RESPONSE, "true").build()
            } else if (request.headers.names().contains(HEADER_VENDOR_TID)
                && request.headers[HEADER_VENDOR_TID].equals(
                    response.headers[HEADER_VENDOR_TID], ignoreCase = false
                )
            ) {
                response.newBuilder().addHeader(IS_VALID_RESPONSE, "true").build()
            } else if (request.headers.names().contains(HEADER_CORRELATION_ID)
                && request.headers[HEADER_CORRELATION_ID].equals(
                    response.headers[HEADER_CORRELATION_ID], ignoreCase = false
                )
            ) {
                response.newBuilder().addHeader(IS_VALID_RESPONSE, "true").build()
            } else {
                response.newBuilder().addHeader(IS_VALID_RESPONSE, "false").build()
            }
        }

        // Turns "OAuth oauth_consumer_key=abc, oauth_consumer_secret=xyz" into {"consumerKey":
        // "abc", "consumerSecret": "xyz"}; the first key keeps its "OAuth " prefix. Pieces that
        // "=" does not split into exactly two parts are dropped. Stripping surrounding quotes unwraps
        // a quoted value such as "abc".
        fun convertOAuthToJson(plainTexString: String): String {
            val res = plainTexString.split(", ")
                .mapNotNull { it.split("=").takeIf { it.size == 2 } }
                .associate { it[0] to it[1].removeSurrounding("\"") }

            // A key that was not found becomes an empty string, so both fields are always present.
            val oAuthJson = """
                    {
                        "consumerKey": "${res["OAuth oauth_consumer_key"] ?: ""}",
                        "consumerSecret": "${res["oauth_consumer_secret"] ?: ""}"
                    }
                    """.trimIndent()
            return oAuthJson
        }


        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            var request = chain.request()
            // headers() replaces the whole header set with the built one, which already includes
            // the original headers.
            request = request.newBuilder().headers(buildRequestHeaders(sessionRepo, chain)).build()

            var response = chain.proceed(request)

            val url = request.url.toString()


            return if (url.contains("/identity/oauth/clientCredentials")) {
                val contentTypeResponse = response.header("Content-Type")
                // string() consumes the body; every branch attaches a new body built from
                // this text.
                val bodyString = response.body?.string() ?: ""
                when {
                    // A plain-text OAuth reply is rewritten as JSON for the Moshi converter,
                    // keeping the original content type on the new body.
                    contentTypeResponse?.contains("text/plain") == true && bodyString.isNotBlank() -> {
                        val requestParts = convertOAuthToJson(bodyString)

                        val newBody =
                            requestParts.toResponseBody(response.body?.contentType())
                        markValidResponse(request, response.newBuilder().body(newBody).build())
                    }

                    contentTypeResponse?.contains("application/xml") == true && bodyString.isNotBlank() -> {
                        // XML bodies are handed to SessionCookies for their replacement body; any
                        // other type, or a blank body, is re-wrapped unchanged.
                        val newBody = SessionCookies.xmlResponseBody(bodyString)
                        markValidResponse(
                            request, response.newBuilder().body(newBody).build()
                        )
                    }

                    else -> markValidResponse(
                        request,
                        response.newBuilder()
                            .body(bodyString.toResponseBody(response.body?.contentType())).build()
                    )
                }
            } else markValidResponse(request, response)
        }
    }
}
