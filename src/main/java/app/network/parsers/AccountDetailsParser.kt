package app.network.parsers

import app.network.NetworkResponse
import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer

/**
 * Reads the XML account list of one FI customer; the accounts are marked as that customer's.
 */
class AccountDetailsParser : XmlResponseParser() {
    private var fiCustomerId: String? = null

    fun setFICustomerId(id: String?) {
        fiCustomerId = id
    }

    @Throws(Exception::class)
    override fun parse(response: NetworkResponse): BaseDataContainer? {
        val container = read(AccountDetailsDataContainer::class.java, response) ?: AccountDetailsDataContainer()
        container.fiAccountOwnerId = fiCustomerId
        container.postProcess()
        return container
    }
}
