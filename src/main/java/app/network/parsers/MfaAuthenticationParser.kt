/*
 * Decodes an MFA authentication JSON body with the inherited Moshi adapter and maps it through
 * RequestBodyMapper.mapMfaAuthentication. When the mapped container reports isFirstTimeOOBUser and
 * the configuration has OTP MFA turned off, the session's authorization token header is removed
 * and replaced by a stateHandle header read from that token's JWT claims. The mapped container, or
 * null, is returned either way.
 */
package app.network.parsers

import config.ConfigLoader
import app.network.NetworkResponse
import app.session.SessionState
import com.auth0.android.jwt.JWT
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.banking.bankinglibrary.utils.RequestBodyMapper
import com.banking.bankinglibrary.utils.Utils
import java.io.IOException

class MfaAuthenticationParser : AuthenticationResponseParser() {

    @Throws(IOException::class)
    override fun parse(response: NetworkResponse): BaseDataContainer? {
        val authentication = authenticationAdapter.fromJson(String(response.body, charset = Charsets.UTF_8))
        val mfaAuthenticationContainer = authentication?.let { RequestBodyMapper.mapMfaAuthentication(it) }
        // Loaded on every parse, even when the container is null and the value goes unused.
        val isOtpMfaEnabled = ConfigLoader.load(FISpecificConfiguration::class.java).isOtpMfaEnabled()

        if (mfaAuthenticationContainer != null && mfaAuthenticationContainer.isFirstTimeOOBUser && !isOtpMfaEnabled) {
            // update the stateHandle in the session
            val authHeaderValue = SessionState.getDataStore().headers[Utils.getResourceString(R.string.authorization_token)]
            // The header is removed before the claim is read, so it is gone even when its value
            // was null and no stateHandle gets set.
            SessionState.getDataStore().headers.remove(Utils.getResourceString(R.string.authorization_token))
            authHeaderValue?.let { valueString ->
                val jwtHeader = JWT(valueString)
                SessionState.getDataStore().headers[Utils.getResourceString(R.string.intuit_ifs_statehandle)] =
                    jwtHeader.getClaim("stateHandle").asString()
            }
        }

        return mfaAuthenticationContainer
    }
}
