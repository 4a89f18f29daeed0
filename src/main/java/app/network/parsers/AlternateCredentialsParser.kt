package app.network.parsers

import app.network.NetworkResponse
import com.banking.bankinglibrary.model.datacontainer.AlternateCredentialsDataContainer
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer

/**
 * Reads the user's alternate (biometric) credentials as the server stored or listed them.
 */
class AlternateCredentialsParser : XmlResponseParser() {

    @Throws(Exception::class)
    override fun parse(response: NetworkResponse): BaseDataContainer? =
        read(AlternateCredentialsDataContainer::class.java, response)
}
