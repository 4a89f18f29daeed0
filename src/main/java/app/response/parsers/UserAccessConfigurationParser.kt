/*
 * Decodes the user access configuration JSON with Gson, sorts its user list by full name and
 * stores that list in the session data store.
 */
package app.response.parsers

import com.banking.bankinglibrary.model.JSON.userConfiguration.UserAccessConfiguration
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.google.gson.GsonBuilder
import app.session.SessionState
import java.util.Collections
import app.network.NetworkResponse

class UserAccessConfigurationParser :ResponseParser() {

    override fun parse(response: NetworkResponse): BaseDataContainer {
        val responseString = String(response.body)
        val gson = GsonBuilder().create()

        val dataContainer = gson.fromJson(responseString, UserAccessConfiguration::class.java)

        // Sort the users list
        val users = dataContainer.userList

        // The sort works in place on the container's own list, so the returned container is sorted
        // too.
        Collections.sort(users) { user, other -> compareUserNames(user, other) }

        SessionState.getDataStore().setUsers(users)

        return dataContainer
    }

    companion object {

        /**
         * Names are joined as "first last" and compared ignoring case, so "ann lee" sorts before
         * "Bob Ray"; a null part becomes the text "null".
         */
        private fun compareUserNames(user: UserAccessConfiguration.User, other: UserAccessConfiguration.User) = (user.firstName + " " + user.lastName)
                .compareTo(other.firstName + " " + other.lastName, true)
    }
}
