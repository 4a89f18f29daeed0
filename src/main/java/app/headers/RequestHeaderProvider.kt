package app.headers

import android.text.TextUtils
import app.auth.keys.getDefaultProfileKey
import app.auth.keys.getDefaultProfileSecret
import app.login.VaultManager
import app.login.VaultUtils
import app.session.SessionState
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.callsign.CallSignHelper
import com.banking.bankinglibrary.utils.AppConstants
import com.banking.bankinglibrary.utils.AppIdentity
import com.banking.bankinglibrary.utils.Utils
import logging.Logger
import network.RequestHeaderSource
import oauth.signing.OAuthUtil

/**
 * Implementation of the RequestHeaderSource interface
 *
 *
 * Provide request header data
 */
class RequestHeaderProvider : RequestHeaderSource {
    /**
     * Fetched once at construction and reused by every method here except getBearerToken, which
     * fetches the data store again.
     */
    private val dataStore: SessionState = SessionState.getDataStore()
    /**
     * Stays empty until setAdJourneyId runs, so getCallSign can return an empty string.
     */
    private var adJourneyId = ""

    /**
     * Get the base url from the string resources
     *
     * @return the base url
     */
    override fun getBaseUrl(): String {
        return Utils.getStringForId(R.string.base_url)
    }

    /**
     * Get the last user id from the data store
     *
     * @return the last user id, or an empty string
     */
    override fun getRefreshToken(): String {
        return dataStore.getLastUserId() ?: ""
    }

    /**
     * Get the platform code from app identity
     *
     * @return the platform code
     */
    override fun getAppVersion(): String? {
        return AppIdentity.getPlatformCode()
    }

    /**
     * Get the app type name from app identity
     *
     * @return the app type name
     */
    override fun getDeviceModel(): String? {
        return AppIdentity.getAppTypeName()
    }

    /**
     * Get the call sign from call sign helper, or the advertisement journey id
     * when no call sign is active
     *
     * @return the call sign
     */
    override fun getCallSign(): String? {
        val callSignHelper = CallSignHelper
        // Falls back to adJourneyId when the helper is inactive or its call sign is null or empty.
        return if (callSignHelper.isActive && !TextUtils.isEmpty(callSignHelper.callSign)) {
            callSignHelper.callSign
        } else adJourneyId
    }

    /**
     * Get a UUID used as transaction id
     *
     * @return the transaction id
     */
    override fun getTransactionId(): String {
        return Utils.getUUID()
    }

    /**
     * Get the user agent of the mobile app type
     *
     * @return the user agent
     */
    override fun getUserAgent(): String {
        return Utils.getUserAgent(AppConstants.AppType.MOBILE)
    }

    /**
     * Compute the oauth header used when switching profile
     *
     * @param url    url of the http connection
     * @param method http method of the http connection
     * @return the generated header, or an empty string if the vault is not open
     */
    override fun getAuthorizationHeader(url: String, method: Int): String {
        // The vault is looked up on every call rather than kept by this provider.
        val v = VaultManager.getVault(VaultUtils.getLoginClass())
        return if (v.isOpen()) {
            Logger.appLogger.log("Get AuthorizationHeader for switch profile RequestHeaderData vault is open")
            // Signed with the consumer key and secret only, without the access token; a null
            // result becomes an empty string.
            OAuthUtil.signRequest(
                v.getValue(getDefaultProfileKey()),
                v.getValue(getDefaultProfileSecret()),
                url,
                method
            ) ?: ""
        } else {
            Logger.appLogger.warn("Get AuthorizationHeader for switch profile RequestHeaderData vault is NOT open")
            ""
        }
    }

    /**
     * Get the app name
     *
     * @return the app name
     */
    override fun getPlatform(): String? {
        return AppIdentity.getAppName()
    }

    /**
     * Get the access token from the data store
     *
     * @return the access token
     */
    override fun getAccessToken(): String {
        return dataStore.getChallengeCode()
    }

    /**
     * set the advertisement journey id
     *
     * @param adJourneyId assigned advertisement journey id
     */
    override fun setAdJourneyId(adJourneyId: String) {
        this.adJourneyId = adJourneyId
    }

    /**
     * Get the current screen value from the data store
     *
     * @return the current screen value, or an empty string
     */
    override fun getUserProfileId(): String {
        return dataStore.getCurrentScreen() ?: ""
    }

    /**
     * Get the token secret from the data store
     *
     * @return the token secret
     */
    override fun getTokenSecret(): String {
        return dataStore.getSecurityAnswer()
    }

    /**
     * Get the app token from app identity
     *
     * @return the app token, or an empty string
     */
    override fun getDeviceName(): String {
        return AppIdentity.getAppToken() ?: ""
    }

    /**
     * Compute the oauth header signed with the access token and token secret
     *
     * @param url    url of the http connection
     * @param method http method of the http connection
     * @return the generated header, or an empty string if the vault is not open
     */
    override fun getRequestHeader(url: String, method: Int): String {
        val v = VaultManager.getVault(VaultUtils.getLoginClass())
        return if (v.isOpen()) {
            Logger.appLogger.log("RequestHeaderData vault is open")
            // Besides the consumer key and secret, this also signs with the stored access token
            // and token secret; a null result becomes an empty string.
            OAuthUtil.signRequestWithToken(
                v.getValue(getDefaultProfileKey()), v.getValue(getDefaultProfileSecret()),
                dataStore.getChallengeCode(), dataStore.getSecurityAnswer(),
                url, method
            ) ?: ""
        } else {
            Logger.appLogger.log("RequestHeaderData vault is NOT open")
            ""
        }
    }

    /**
     * Get the fiid from the string resources, with "DI" replaced by "0"
     *
     * @return the fiid
     */
    override fun getFiid(): String {
        // Every occurrence is replaced, e.g. "DI1234" gives "01234".
        return Utils.getStringForId(R.string.fiid).replace("DI", "0")
    }

    /**
     * Get the selected account guid from the data store
     *
     * @return the selected account guid, or an empty string
     */
    override fun getDeviceFingerprint(): String {
        return dataStore.getSelectedAccountGuid() ?: ""
    }

    /**
     * Get the Accept-Language value
     *
     * @return the accept language
     */
    override fun getAcceptLanguage(): String {
        return Utils.getLanguageCode()
    }

    /**
     * Get the authorization token from the data store's headers
     *
     * @return the bearer token
     */
    override fun getBearerToken(): String {
        // The header map is keyed by the authorization_token string resource; a non-String value
        // there makes the cast throw ClassCastException.
        val token = SessionState.getDataStore().headers[Utils.getStringForId(R.string.authorization_token)] as String?
        return if (token != null) "Bearer $token" else ""
    }

    /**
     * Get the local ip address
     *
     * @return the ip address
     */
    override fun getSdkVersion(): String? {
        return Utils.getLocalIpAddress()
    }

    /**
     * Get the converted fiid from the string resources
     *
     * @return the fiid
     */
    override fun getConvertedFiid(): String {
        return Utils.convertFIIDfromDIFormat(Utils.getStringForId(R.string.fiid))
    }

    /**
     * Get the app name
     *
     * @return the app name
     */
    override fun getOsType(): String? {
        return AppIdentity.getAppName()
    }

    /**
     * Get the consumer key from VaultManager
     *
     * @return consumer key
     */
    override fun getConsumerKey(): String {
        // Read straight from the vault with no isOpen check, so the result is whatever that
        // vault's get returns.
        return VaultManager.getVault(VaultUtils.getLoginClass()).getValue(getDefaultProfileKey())
    }

    /**
     * Get the consumer secret from VaultManager
     *
     * @return consumer secret
     */
    override fun getConsumerSecret(): String {
        return VaultManager.getVault(VaultUtils.getLoginClass()).getValue(getDefaultProfileSecret())
    }

    // ApiClient reads the same values under its own names; each gives the member above that
    // holds it.

    override fun getAuthorization(url: String, method: Int): String = getRequestHeader(url, method)

    override fun getMfaAuthorization(): String = getBearerToken()

    override fun getNonceAuthorization(url: String, method: Int): String = getAuthorizationHeader(url, method)

    override fun getOfferingId(): String = getDeviceModel() ?: ""

    override fun getSessionId(): String = getUserProfileId()

    override fun getAppId(): String = getDeviceModel() ?: ""

    override fun getInstitutionId(): String = getFiid()

    override fun getInstitutionUserId(): String = getDeviceFingerprint()

    override fun getOriginatingIp(): String? = getSdkVersion()

    override fun getClientAppCode(): String = getAppVersion() ?: ""

    override fun getAdJourneyId(): String? = getCallSign()
}
