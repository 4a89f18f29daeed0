/*
 * Reads a UTF-8 XML body into an InitiateOTPDataContainer with the serializer inherited from
 * XmlResponseParser, stores it as the session's initiateOtp and returns it.
 */
package app.network.parsers

import app.network.NetworkResponse
import app.session.SessionState
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.InitiateOTPDataContainer
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer

class InitiateOtpParser : XmlResponseParser() {
    @Throws(Exception::class)
    override fun parse(response: NetworkResponse): BaseDataContainer? {
        val bodyUtf8 = String(response.body, charset = Charsets.UTF_8)
        val container: InitiateOTPDataContainer = serializer.read(InitiateOTPDataContainer::class.java, bodyUtf8)
        // Stored before returning, so the session holds it even if the caller ignores the result.
        SessionState.getDataStore().initiateOtp = container
        return container
    }
}
