package app.network.parsers

import app.network.NetworkResponse
import app.session.SessionState
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.banking.bankinglibrary.model.datacontainer.MFADataContainer
import org.json.JSONObject
import parsers.JsonResponseParser

/**
 * Reads the access token of a sign-in, {"oauth_token": ..., "oauth_token_secret": ..., "fiCustomerId": ...}.
 * The pair is kept where the gateway requests sign with it (the session's challenge code and security
 * answer), the user's FI customer id as the session's selected account guid and as the id of the customer last signed in
 * (lastLoadedId: the business customer request's auth id, the intuit_authid header, the receipts' institution user id). The auth-token answer (request 1025) says instead whether a second factor is needed,
 * {"mfaType", "mfaStatus", "phoneNumbers", "setupMfa"}: that becomes the MFADataContainer the
 * login screen reads.
 */
class AccessTokenJsonParser : JsonResponseParser() {

    @Throws(Exception::class)
    override fun parse(response: NetworkResponse): BaseDataContainer? {
        val json = JSONObject(String(response.body, Charsets.UTF_8))
        if (json.has("mfaType")) {
            return MFADataContainer().apply {
                mfaType = json.getString("mfaType")
                mfaStatus = json.optString("mfaStatus")
                isSetupMfa = json.optBoolean("setupMfa")
                json.optJSONArray("phoneNumbers")?.let { list -> displayNumberList = (0 until list.length()).map { list.getString(it) } }
            }
        }
        val session = SessionState.getInstance()
        session.setChallengeCode(json.getString("oauth_token"))
        session.setSecurityAnswer(json.getString("oauth_token_secret"))
        // the signed-in user's FI customer id, which the requests after sign-in name
        session.setSelectedAccountGuid(json.getString("fiCustomerId"))
        session.setLastLoadedId(json.getString("fiCustomerId"))
        return null
    }
}
