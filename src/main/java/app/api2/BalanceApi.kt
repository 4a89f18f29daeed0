package app.api2

import app.api.BankingApi
import com.banking.bankinglibrary.model.datacontainer.BalanceWidgetAccountDataContainer
import rx.f_2
import rx.s_2

interface BalanceApi : BankingApi {

    /**
     * The path holds {fiId} and {customerId} placeholders. The query string is fixed, including
     * the list of requested account fields.
     */
    @f_2("mobileservices/v3/fis/{fiId}/fiCustomers/{customerId}/accounts?operation=filtered&amp;fields=nextPaymentAmount,nickName,nextPaymentDate,id,fiId,category,accountType,description,displayAccountNumber,balance,displayFlag,summary,displayPrimaryMemberNumber,quickBalanceEnabled")
    fun getBalanceWidgetAccounts(
        @s_2("fiId") fiId: String,
        @s_2("customerId") customerId: String
    ): retrofit2.Call<BalanceWidgetAccountDataContainer>

}
