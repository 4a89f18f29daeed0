/*
 * Decodes the TIN accounts list with Moshi into TINAccount objects and stores it in the session
 * data store. It then attaches any entitlements already stored by TinAccountEntitlementsParser.
 */
package app.response.parsers

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccountsDataContainer
import com.banking.bankinglibrary.model.responseParsers.JSON.EntLocContainer
import com.squareup.moshi.Moshi
import app.session.SessionState
import app.network.NetworkResponse

class TinAccountsParser : ResponseParser() {

    override fun parse(response: NetworkResponse): BaseDataContainer {

        val dataStore = SessionState.getDataStore()

        parseTinAccounts(response.body).also {
            dataStore.setTinAccounts(it)
        }

        with(dataStore) {
            // Entitlements are copied only if they arrived earlier; otherwise
            // TinAccountEntitlementsParser attaches them when it runs.
            tinAccountEntitlements?.let {
                getTinAccounts().entitlements = it.entitlements
            }
        }

        // The result is read back from the data store rather than taken from the parsed value.
        return dataStore.getTinAccounts()
    }

    fun parseTinAccounts(inputBytes: ByteArray): TINAccountsDataContainer {
        val rawJson = inputBytes.toString(Charsets.UTF_8)
        val entLocCntr = Moshi.Builder().build().adapter(EntLocContainer::class.java).fromJson(rawJson)

        return entLocCntr.toTinAccountsDataContainer()
    }

    /**
     * A null container or a null location list yields an empty account list. Each missing boolean
     * flag defaults to false, so a location without isActive counts as inactive.
     */
    fun EntLocContainer?.toTinAccountsDataContainer() = TINAccountsDataContainer(
            this?.entitledLocations?.map { data ->
                TINAccount(
                        locationName = data.locationName,
                        productUserGuid = data.productUserGuid,
                        isDefaultLocation = data.isDefaultLocation ?: false,
                        isActive = data.isActive ?: false,
                        isRetailTin = data.isRetailTin ?: false,
                        isEnableRetailTinTransfers = data.isEnableRetailTinTransfers ?: false
                )
            } ?: listOf())
}
