package app.api2

import app.api.BankingApi
import com.banking.core.models.response.SessionTokenModel
import rx.o_2

interface SessionApi : BankingApi {

    /**
     * Returns a Retrofit Call; nothing is sent until it is executed or enqueued.
     */
    @o_2("mobile-bff-services/nxg-ui/v1/authentication/session")
    fun getSessionToken(): retrofit2.Call<SessionTokenModel>
}
