/*
 * Builds TIN account entitlements by walking a Gson JsonObject field by field, keeping each
 * entitlement that parses and logging how many were dropped. parse stores the result in the
 * session data store. It also copies the list onto any TIN accounts container already stored.
 * TinAccountsParser does the same in the other direction, so the two responses can arrive in
 * either order.
 */
package app.response.parsers

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccountEntitlement
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccountEntitlementsDataContainer
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import app.session.SessionState
import logging.Logger
import app.network.NetworkResponse

class TinAccountEntitlementsParser : ResponseParser() {
    override fun parse(response: NetworkResponse): BaseDataContainer {
        val dataContainer = parseEntitlements(response.body)

        val dataStore = SessionState.getDataStore()
        dataStore.setTinAccountEntitlements(dataContainer)

        // When no TIN accounts are stored yet, the ?. call skips the copy and only the
        // entitlements container is kept.
        with(dataStore.getTinAccounts()) {
            this?.entitlements = dataContainer.entitlements
        }

        return dataContainer
    }

    fun parseEntitlements(inputBytes: ByteArray): TINAccountEntitlementsDataContainer {
        val responseString = inputBytes.toString(Charsets.UTF_8)
        val tinAccountEntitlementsJsonObject = GsonBuilder().create().fromJson(responseString, JsonObject::class.java)

        val entitlementsJsonArray = tinAccountEntitlementsJsonObject.getAsJsonArray("entitlements")
        val entitlements = mutableListOf<TINAccountEntitlement>()
        var parseErrorOccurred = false

        entitlementsJsonArray.forEach { entitlementJsonObject: JsonElement ->
            if (entitlementJsonObject is JsonObject)
                // A missing key or wrong value type in the accountId, action.id,
                // resource.description or resource.productUserGuid paths throws, and that whole
                // entitlement is dropped.
                try {
                    val accountId = entitlementJsonObject.getAsJsonObject("accountId")["value"].asString
                    val actionId = entitlementJsonObject.getAsJsonObject("action").getAsJsonObject("id")["value"].asString
                    val description = entitlementJsonObject.getAsJsonObject("resource")["description"].asString
                    @Suppress("SpellCheckingInspection")
                    val productUserGuid = entitlementJsonObject.getAsJsonObject("resource").getAsJsonObject("productUserGuid")["value"].asString


                    entitlements.add(TINAccountEntitlement(accountId,
                            actionId,
                            description,
                            productUserGuid))
                } catch (ex: Exception) {
                    parseErrorOccurred = true
                }
        }

        // With 5 entries of which one fails, this logs "Received 5 from server, parsed 4"; a
        // skipped non-object element lowers the parsed count without a warning.
        if (parseErrorOccurred) Logger.warn("At least one entitlement could not be parsed. Received %d from server, parsed %d.",
                entitlementsJsonArray.size(), entitlements.size)
        else Logger.debug("Parsed %d entitlements", entitlements.size)
        return TINAccountEntitlementsDataContainer(entitlements)
    }

}
