/*
 * Shared base for receipts-service requests. It fixes the JSON content type and exposes baseUrl
 * for subclasses' getURL. getRequestHeaders reads the stored credentials from the vault of the
 * login class and adds the session's challenge code and security answer. It signs them through
 * OAuthUtil against sso_signature_url, formatted with the normalized fiid. It then returns that
 * token with tid, institution, customer and offering headers.
 */
package com.banking.bankinglibrary.model.request

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.AppIdentity
import com.banking.bankinglibrary.utils.Utils
import app.login.VaultManager
import app.login.VaultUtils
import app.session.SessionState
import app.auth.keys.getDefaultProfileSecret as passwordKey
import app.auth.keys.getDefaultProfileKey as userNameKey
import oauth.signing.OAuthUtil

abstract class ReceiptsBaseRequest : GatewayServiceRequest() {

    /**
     * Read once, when the instance is constructed.
     */
    val baseUrl = Utils.getResourceString(R.string.sensibill_base_url)

    override fun getTidHeaderName(): String {
        return Utils.getResourceString(R.string.di_tid)
    }

    override fun getContentType(): String {
        return "application/json"
    }

    override fun getRequestHeaders(): Map<String, String> {
        val vault = VaultManager.getVault(VaultUtils.getLoginClass()!!)
        val signatureUrl = Utils.getFormattedString(
            R.string.sso_signature_url,
            Utils.normalizeDiId(Utils.getResourceString(R.string.fiid))
        )

        val signedToken = OAuthUtil.signRequestWithToken(
            vault.getValue(userNameKey()),
            vault.getValue(passwordKey()),
            SessionState.instance.challengeCode,
            SessionState.instance.securityAnswer,
            signatureUrl,
            1
        )

        // Keys are string resource ids that the loop below turns into header names. The di_tid
        // entry matches getTidHeaderName and gets a new UUID on every call.
        val headerMap = mapOf(
            R.string.di_tid to Utils.generateUuid(),
            R.string.di_fiid to Utils.normalizeDiId(Utils.getResourceString(R.string.fiid)),
            R.string.di_ficustomer to SessionState.instance.selectedAccountGuid,
            R.string.x_oauth1_token to signedToken,
            R.string.offering_id to AppIdentity.getAppTypeName()
        )
        val result = mutableMapOf<String, String>()
        for ((key, value) in headerMap) {
            result[Utils.getResourceString(key)] = value
        }
        // Returns a read-only copy, so subclasses cannot add entries to it in place.
        return result.toMap()
    }
}
