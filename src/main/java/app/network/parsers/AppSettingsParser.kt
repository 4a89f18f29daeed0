package app.network.parsers

import app.network.NetworkResponse
import app.session.SessionState
import com.banking.bankinglibrary.model.datacontainer.AppSettingsDataContainer
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer

/**
 * Reads the FI's app settings (Reg DD text, deposit-slip images); they become the session's and
 * the shared instance that the transfer and account screens read.
 */
class AppSettingsParser : XmlResponseParser() {

    @Throws(Exception::class)
    override fun parse(response: NetworkResponse): BaseDataContainer? {
        val settings = read(AppSettingsDataContainer::class.java, response)
        AppSettingsDataContainer.setInstance(settings)
        SessionState.getInstance().setAppSettings(settings)
        return settings
    }
}
