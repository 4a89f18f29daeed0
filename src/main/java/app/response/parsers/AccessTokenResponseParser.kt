package app.response.parsers

import app.network.NetworkResponse
import app.session.SessionState
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import org.json.JSONObject

/**
 * Reads the access token of a linked profile's sign-in (same answer as AccessTokenJsonParser). The
 * pair is kept where the linked profile's requests sign with it (the session's alternate and
 * remembered user ids), its FI customer id as the profile that the link request names.
 */
class AccessTokenResponseParser : ResponseParser() {

    @Throws(Exception::class)
    override fun parse(response: NetworkResponse): BaseDataContainer? {
        val json = JSONObject(String(response.body, Charsets.UTF_8))
        val session = SessionState.getInstance()
        session.setAlternateUserId(json.getString("oauth_token"))
        session.setRememberedUserId(json.getString("oauth_token_secret"))
        session.setLinkedProfileFiCustomerId(json.getString("fiCustomerId"))
        return null
    }
}
