package network

/**
 * Supplies the values of the headers the REST client adds to each request: session, institution,
 * app and transaction ids, user agent, language, and the signed Authorization values.
 */
interface RequestHeaderSource {
    fun getAuthorization(url: String, method: Int): String
    fun getMfaAuthorization(): String
    fun getNonceAuthorization(url: String, method: Int): String
    fun getOfferingId(): String
    fun getTransactionId(): String
    fun getUserAgent(): String
    fun getSessionId(): String
    fun getAppId(): String
    fun getInstitutionId(): String
    fun getInstitutionUserId(): String
    fun getOriginatingIp(): String?
    fun getAcceptLanguage(): String
    fun getClientAppCode(): String
    fun getAdJourneyId(): String?
}
