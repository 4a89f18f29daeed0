/*
 * Creates and reads accounts and orders through PelnoViaApi, sending every call through
 * loadPelnoViaResource. That method runs the call with the base Repository's loadApiResource and
 * then remaps HTTP failures. A 404 becomes Resource.NotFound, carrying an error read from the JSON
 * response body with Gson, or UNKNOWN_NOT_FOUND when the body can't be read. A 401 becomes
 * Resource.Error holding PelnoViaBadAuthException, and every other result passes through
 * unchanged.
 */
package com.banking.bankinglibrary.data

import app.pelnovia.PelnoViaApi
import app.pelnovia.accountNumberOf
import com.banking.bankinglibrary.arch.Resource
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaBadAuthException
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaEligibleAccount
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaError
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaErrorCode
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaOrderStatus
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaRecordNotFoundException
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaVisaInfo
import com.banking.bankinglibrary.model.datacontainer.pelnovia.NewPelnoViaAccount
import com.banking.bankinglibrary.model.datacontainer.pelnovia.NewPelnoViaOrder
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PotentialPelnoViaAccount
import com.banking.bankinglibrary.utils.Utils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.net.HttpURLConnection
import retrofit2.HttpException

/**
 * Wraps PelnoViaApi calls in Resource results, turning HTTP 404 into Resource.NotFound and HTTP
 * 401 into a bad-auth error.
 */
class PelnoViaRepository(
    private val pelnoViaService: PelnoViaApi
) : Repository() {

    /**
     * Creating one account goes through updateAccounts as a one-element list, keyed by the
     * account's own institutionUserId.
     */
    suspend fun createAccount(account: NewPelnoViaAccount) = loadPelnoViaResource {
        pelnoViaService.updateAccounts(
                account.institutionUserId,
                listOf(account)
        )
    }

    suspend fun createOrder(newOrder: NewPelnoViaOrder) = loadPelnoViaResource {
        pelnoViaService.createOrder(newOrder)
    }

    /**
     * Pulls a list of the accounts that can be used in this banking application which
     * are valid for Mobile Cash.
     */
    suspend fun getAccountsValidForPelnoVia(institutionUserId: String, accounts: List<Account>): Resource<List<PelnoViaEligibleAccount>> {
        // Each Account becomes a candidate built from accountNumberOf and its routing number,
        // keeping the input order. An empty list sends an empty candidate list.
        val checkingAccounts = accounts.map {
            PotentialPelnoViaAccount(
                    accountNumberOf(it),
                    PelnoViaVisaInfo(it.routingNumber))
        }
        return loadPelnoViaResource {
            pelnoViaService.checkEligibility(
                    institutionUserId,
                    checkingAccounts)
        }
    }

    suspend fun getEnrolledPelnoViaAccounts(institutionUserId: String) =
            loadPelnoViaResource { pelnoViaService.fetchAccounts(institutionUserId) }

    suspend fun getOpenOrder(institutionUserId: String) =
            loadPelnoViaResource {
                // first() throws NoSuchElementException inside the loader when the API returns no
                // open orders.
                pelnoViaService.fetchOrders(institutionUserId, PelnoViaOrderStatus.OPEN).first()
            }

    private suspend fun <T : Any> loadPelnoViaResource(loader: suspend () -> T): Resource<T> {
        val remoteResource = loadApiResource(loader)
        // Only errors caused by HttpException are remapped. The smart cast is what lets the next
        // line read error as an HttpException.
        return if (remoteResource is Resource.Error && remoteResource.error is HttpException) {
            val exception: HttpException = remoteResource.error
            if (exception.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                Utils.logError("PelnoViaRepository",
                        "API resource not found, transforming to [Resource.NotFound]",
                         remoteResource.error)
                val gson = Gson()
                // Reading errorBody consumes the response body. A parse exception, or a null body
                // that makes Gson return null, falls back to the UNKNOWN_NOT_FOUND error.
                val pelnoViaError: PelnoViaError = try {
                    // The anonymous TypeToken subclass captures PelnoViaError as the runtime type
                    // that Gson deserializes into.
                    val type = object : TypeToken<PelnoViaError>() {}.type
                    gson.fromJson<PelnoViaError>(exception.response()?.errorBody()?.string(), type)
                } catch (e: Exception) {
                    null
                } ?: PelnoViaError(
                        PelnoViaErrorCode.UNKNOWN_NOT_FOUND,
                        "Unknown Error"
                )
                // Callers get the parsed error wrapped in PelnoViaRecordNotFoundException, not the
                // original HttpException.
                Resource.NotFound(PelnoViaRecordNotFoundException(pelnoViaError))
            } else if (exception.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                Utils.logError("PelnoViaRepository",
                        "Invalid OAuth while loading API resource from repository",
                        remoteResource.error)
                // The HttpException is logged but replaced, so callers only see
                // PelnoViaBadAuthException.
                Resource.Error(PelnoViaBadAuthException())
            } else {
                // Other HTTP codes, for example 500, come back as the original Resource.Error.
                remoteResource
            }
        } else {
            remoteResource
        }
    }
}
