/*
 * Declares the values an implementation must supply for outgoing request headers: base URL, tokens
 * and secrets, device and app identity, and session and institution ids. The methods that take a
 * URL and an int method let the value depend on the specific call, as the authorization variants
 * do. Getters typed String? may return null; the others must return a value. setAdJourneyId is the
 * only setter, paired with getAdJourneyId.
 */
package network

/**
 * Supplies the values of the request headers (base URL, tokens, device and app data) to the API clients.
 */
interface RequestHeaderSource {
    fun getBaseUrl(): String
    fun getRefreshToken(): String
    fun getAppVersion(): String?
    fun getDeviceModel(): String?
    fun getCallSign(): String?
    fun getTransactionId(): String
    fun getUserAgent(): String
    /**
     * This value is computed per call from the URL and method code, not fixed for the session.
     */
    fun getAuthorizationHeader(url: String, method: Int): String
    fun getPlatform(): String?
    fun getAccessToken(): String
    fun setAdJourneyId(adJourneyId: String)
    fun getUserProfileId(): String
    fun getTokenSecret(): String
    fun getDeviceName(): String
    fun getRequestHeader(url: String, method: Int): String
    fun getFiid(): String
    fun getDeviceFingerprint(): String
    fun getAcceptLanguage(): String
    fun getBearerToken(): String
    fun getSdkVersion(): String?
    fun getConvertedFiid(): String
    fun getOsType(): String?
    fun getConsumerKey(): String
    fun getConsumerSecret(): String

    // Read by ApiClient's SessionHeaderInterceptor.
    fun getAuthorization(url: String, method: Int): String
    fun getMfaAuthorization(): String
    fun getNonceAuthorization(url: String, method: Int): String
    fun getOfferingId(): String
    fun getSessionId(): String
    fun getAppId(): String
    fun getInstitutionId(): String
    fun getInstitutionUserId(): String
    fun getOriginatingIp(): String?
    fun getClientAppCode(): String
    fun getAdJourneyId(): String?
}
