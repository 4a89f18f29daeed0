/*
 * Declares a Retrofit POST with no parameters that returns a SessionTokenModel.
 */
package app.api2

import app.api.BankingApi
import com.banking.core.models.response.SessionTokenModel
import retrofit2.http.POST

interface SessionApi : BankingApi {

    @POST("mobile-bff-services/nxg-ui/v1/authentication/session")
    fun getSessionToken(): retrofit2.Call<SessionTokenModel>
}
