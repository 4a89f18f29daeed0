package app.network.parsers

import app.network.NetworkResponse
import app.session.SessionState
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import org.json.JSONObject
import parsers.JsonResponseParser

/**
 * Reads the access token of a sign-in, {"oauth_token": ..., "oauth_token_secret": ...}. The pair
 * is kept where the gateway requests sign with it (the session's challenge code and security
 * answer).
 */
class AccessTokenJsonParser : JsonResponseParser() {

    @Throws(Exception::class)
    override fun parse(response: NetworkResponse): BaseDataContainer? {
        val json = JSONObject(String(response.body, Charsets.UTF_8))
        val session = SessionState.getInstance()
        session.setChallengeCode(json.getString("oauth_token"))
        session.setSecurityAnswer(json.getString("oauth_token_secret"))
        return null
    }
}
