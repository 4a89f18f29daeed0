/*
 * Reads a UTF-8 XML body into a DepositSlipImageDataContainer with the serializer inherited from
 * XmlResponseParser and returns it without storing it in the session.
 */
package app.network.parsers

import app.network.NetworkResponse
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.banking.bankinglibrary.model.datacontainer.DepositSlipImageDataContainer

class DepositSlipImageParser: XmlResponseParser() {

    @Throws(Exception::class)
    override fun parse(response: NetworkResponse): BaseDataContainer? {
        val bodyUtf8 = String(response.body, charset = Charsets.UTF_8)
        return serializer.read(DepositSlipImageDataContainer::class.java, bodyUtf8)
    }
}
