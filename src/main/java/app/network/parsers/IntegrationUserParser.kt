/*
 * Decodes an integration-user JSON body with Gson, keeps it in integrationUser and registers it in
 * the session data store. resultCode uses isSessionError to decide whether that parse runs or only
 * a status is returned.
 */
package app.network.parsers

import app.network.NetworkResponse
import app.session.SessionState
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer
import com.banking.bankinglibrary.model.datacontainer.receipts.IntegrationUserDataContainer
import com.google.gson.GsonBuilder

class IntegrationUserParser: XmlResponseParser() {

    /**
     * Overrides the inherited error parsing so that no error container is built for any response.
     */
    override fun parseError(response: NetworkResponse?): ErrorDataContainer? =
        null

    override fun resultCode(response: NetworkResponse?): Int {
        val ret: Int

        if (!isSessionError(response)) {
            // A null response falls back to 2008.
            ret = response?.networkTimeMs ?: 2008
            parseError(response)
        } else {
            parse(response)
            ret = 2002
        }

        return ret
    }

    /**
     * Set only by parse; reading it before parse has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var integrationUser: IntegrationUserDataContainer

    override fun parse(response: NetworkResponse?): BaseDataContainer {
        val bodyUtf8 = response?.body?.toString(Charsets.UTF_8)
        integrationUser = GsonBuilder().create().fromJson(bodyUtf8, IntegrationUserDataContainer::class.java)
        SessionState.getDataStore().putDataContainer(integrationUser)
        return integrationUser
    }
}
