/*
 * Decodes a reset password JSON body with Gson and, when the result is non-null, stores it as the
 * session's passwordReset before returning it.
 */
package app.network.parsers

import app.network.NetworkResponse
import app.response.parsers.ResponseParser
import app.session.SessionState
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserResetPasswordContainer
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.google.gson.GsonBuilder

class UserResetPasswordParser: ResponseParser() {

    @Throws(Exception::class)
    override fun parse(response: NetworkResponse): BaseDataContainer? {
        val bodyUtf8Reset = String(response.body, charset("UTF-8"))
        val gson = GsonBuilder().create()
        val resetPassword = gson.fromJson(bodyUtf8Reset, UserResetPasswordContainer::class.java)

        // A null result, as from an empty body, leaves the earlier passwordReset in place and is
        // returned as null.
        resetPassword?.let { SessionState.getDataStore().passwordReset = it }

        return resetPassword
    }
}
