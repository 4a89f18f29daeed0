/*
 * A Retrofit interface for order and account endpoints. Retrofit builds the implementation, and
 * each suspend function performs one HTTP call. Every call except createOrder sends
 * institutionUserId as a query parameter. Eligibility checks post to the accounts path with
 * provisional=true fixed in the URL and return eligible accounts instead of created ones.
 */
package app.pelnovia

import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaAccount
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaEligibleAccount
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaOrder
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaOrderStatus
import com.banking.bankinglibrary.model.datacontainer.pelnovia.NewPelnoViaAccount
import com.banking.bankinglibrary.model.datacontainer.pelnovia.NewPelnoViaOrder
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PotentialPelnoViaAccount
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface PelnoViaApi {

    /**
     * A null orderStatus is left out of the query string by Retrofit, so the call is not filtered
     * by status.
     */
    @GET(value = "/pelnovia-orders")
    suspend fun fetchOrders(
        @Query("institutionUserId")
        institutionUserId: String,
        @Query("orderStatus")
        orderStatus: PelnoViaOrderStatus?
    ): List<PelnoViaOrder>

    @GET(value = "/pelnovia-accounts")
    suspend fun fetchAccounts(
        @Query("institutionUserId")
        institutionUserId: String
    ): List<PelnoViaAccount>

    /**
     * Sends the whole list as the body and returns the accounts the server reports afterwards.
     */
    @PUT(value = "/pelnovia-accounts")
    suspend fun updateAccounts(
        @Query("institutionUserId")
        institutionUserId: String,
        @Body
        accounts: List<NewPelnoViaAccount>
    ) : List<PelnoViaAccount>

    @POST(value = "/pelnovia-accounts?provisional=true")
    suspend fun checkEligibility(
        @Query("institutionUserId")
        institutionUserId: String,
        @Body
        checkingAccounts: List<PotentialPelnoViaAccount>
    ): List<PelnoViaEligibleAccount>

    /**
     * Takes no query parameter, so the order goes out with only its body and any headers set at
     * client level.
     */
    @POST(value = "/pelnovia-orders")
    suspend fun createOrder(
        @Body
        newPelnoViaOrder: NewPelnoViaOrder
    ): PelnoViaOrder
}
