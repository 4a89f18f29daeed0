/*
 * Decodes a user access code JSON body with Gson, stores it as the session's accessCode and
 * returns the same object.
 */
package app.network.parsers

import app.network.NetworkResponse
import app.response.parsers.ResponseParser
import app.session.SessionState
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserAccessCodeContainer
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.google.gson.GsonBuilder

class UserAccessCodeParser: ResponseParser() {

    @Throws(Exception::class)
    override fun parse(response: NetworkResponse): BaseDataContainer? {
        val gson = GsonBuilder().create()
        // charset("UTF-8") looks up the same charset that Charsets.UTF_8 names directly.
        val bodyUtf8 = String(response.body, charset("UTF-8"))
        // An empty body makes Gson return null, and the non-null type then throws
        // NullPointerException here, so accessCode is never set to null.
        val userAccessCode: UserAccessCodeContainer = gson.fromJson(bodyUtf8, UserAccessCodeContainer::class.java)
        SessionState.getDataStore().accessCode = userAccessCode
        return userAccessCode
    }
}
