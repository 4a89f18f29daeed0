/*
 * Builds the first authentication call of a login and passes the reply to MfaAuthenticationParser.
 * The runtime type of mBaseInfoObj alone picks the body: either a credential taken from the
 * fingerprint vault, or the regular auth-token body, which may carry an OTP flag. Headers start
 * from the inherited set, drop Authorization, and may then gain quick-link and journey-id entries.
 */
package com.banking.bankinglibrary.model.request

import android.text.TextUtils
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.callsign.CallSignHelper
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration
import com.banking.bankinglibrary.model.datacontainer.authentication.APXAuthentication
import com.banking.bankinglibrary.model.datacontainer.common.APXAdditionalInfo
import com.banking.bankinglibrary.model.request.beans.AuthTokenAlternateInfoObj
import com.banking.bankinglibrary.model.request.beans.AuthTokenInfoObj
import com.banking.bankinglibrary.utils.QuickLinkUtils
import com.banking.bankinglibrary.utils.Utils
import com.banking.bankinglibrary.utils.alternateAuthBody
import com.banking.bankinglibrary.utils.authTokenBody
import config.ConfigLoader
import app.auth.keys.resolveAlternateCredentialKey as resolveVaultKey
import app.login.FingerprintVault
import app.login.VaultManager
import parsers.JsonResponseParser
import app.network.parsers.MfaAuthenticationParser
import java.net.UnknownHostException

class APXInitialAuthenticationRequest : APXAuthenticationRequest() {
    override fun getRequestBody(): String {
        // An AuthTokenAlternateInfoObj selects the alternate-credential body. Any other object is
        // cast to AuthTokenInfoObj, so a bean that is neither throws ClassCastException.
        val requestBodyStr: String = mBaseInfoObj.let {
            when (it) {
                is AuthTokenAlternateInfoObj -> {
                    // The credential is read from the fingerprint vault each time the body is
                    // built, under the key returned by resolveVaultKey. It is then passed into the
                    // alternateAuthBody extension.
                    val alternateCredential = VaultManager.getVault(FingerprintVault::class.java).getValue(resolveVaultKey())
                    jsonAdapter.toJson((mBaseInfoObj as AuthTokenAlternateInfoObj).alternateAuthBody(alternateCredential))
                }
                else -> {
                    val authBody: APXAuthentication = (it as AuthTokenInfoObj).authTokenBody
                    // When the FI configuration enables OTP MFA, a single additionalInfo entry
                    // isMobileMfaOtpEnabled=true replaces whatever authTokenBody set. Otherwise
                    // additionalInfo is left as produced.
                    if (ConfigLoader.getConfig(FISpecificConfiguration::class.java).isOtpMfaEnabled) {
                        authBody.additionalInfo = APXAdditionalInfo(arrayOf(APXAdditionalInfo.Entry("isMobileMfaOtpEnabled", true)))
                    }
                    jsonAdapter.toJson(authBody)
                }
            }
        }
        return requestBodyStr
    }

    override fun getURL(): String {
        return mStrBaseUrl + Utils.getStringForId(R.string.create_authentication_v1)
    }

    override fun getResponseHandler(contentType: String?): JsonResponseParser {
        return MfaAuthenticationParser()
    }

    @Throws(UnknownHostException::class)
    override fun getRequestHeaders(): MutableMap<String, String> {
        val mutableMap: MutableMap<String, String> = super.getRequestHeaders()

        // No Authorization header is sent during initial authentication
        mutableMap.remove(Utils.getStringForId(R.string.authorization))
        // When QuickLinkUtils reports a recent unauthorised link, two headers are added: the label
        // of the last such link and a fixed app id. When there is no such link, neither header is
        // present.
        val quickLinkIsStale: Boolean = QuickLinkUtils.hasRecentUnauthorisedLink()
        if (quickLinkIsStale) {
            val quickLink = QuickLinkUtils.loadLastUnauthorisedLink()
            mutableMap[Utils.getStringForId(R.string.quickLinkLandingPage)] = quickLink.label
            mutableMap[Utils.getStringForId(R.string.quickLinkAppId)] = "CMA"
        }

        // Added only when the journey is enabled and its id is non-empty. This runs after the
        // quick-link step, so all of these headers can be sent together.
        if (CallSignHelper.isAdJourneyEnabled() && !TextUtils.isEmpty(CallSignHelper.getAdJourneyId())) {
            mutableMap.put(Utils.getStringForId(R.string.ad_journey_id), CallSignHelper.getAdJourneyId()!!)
        }

        return mutableMap
    }
}
