/*
 * Declares the Retrofit call that fetches a customer's accounts for the balance widget.
 */
package app.api2

import app.api.BankingApi
import com.banking.bankinglibrary.model.datacontainer.BalanceWidgetAccountDataContainer
import retrofit2.http.GET
import retrofit2.http.Path

interface BalanceApi : BankingApi {

    /**
     * The fiId and customerId path segments come from the arguments. The query limits the response
     * to the listed fields, parsed into BalanceWidgetAccountDataContainer.
     */
    @GET("mobileservices/v3/fis/{fiId}/fiCustomers/{customerId}/accounts?operation=filtered&fields=nextPaymentAmount,nickName,nextPaymentDate,id,fiId,category,accountType,description,displayAccountNumber,balance,displayFlag,summary,displayPrimaryMemberNumber,quickBalanceEnabled")
    fun getBalanceWidgetAccounts(
        @Path("fiId") fiId: String,
        @Path("customerId") customerId: String
    ): retrofit2.Call<BalanceWidgetAccountDataContainer>

}
