/*
 * Declares the Retrofit endpoints of the crypto-currency service: creating and fetching the crypto
 * user, listing accounts, reading configuration, listing transactions and fetching their details,
 * loading ticker history, and placing and executing orders. Each method returns an unexecuted Call
 * whose body Retrofit converts into the named model, so the caller chooses synchronous or
 * asynchronous execution. NydigServiceFactory builds the implementation.
 */
package com.banking.nydig.network.net

import com.banking.nydig.network.models.request.ConfirmCryptoTradeRequestBody
import com.banking.nydig.network.models.request.CreateCryptoUserRequestBody
import com.banking.nydig.network.models.request.InitiateCryptoTradeRequestBody
import com.banking.nydig.network.models.response.CryptoTransactionDetailModel
import com.banking.nydig.network.models.response.CryptoTransactionPendingModel
import com.banking.nydig.network.models.response.SelbeTorResponseModel
import com.banking.nydig.network.models.response.CryptoUserResponseModel
import com.banking.nydig.network.models.response.NydigResponseModel
import com.banking.nydig.network.models.response.trading.CryptoHistoricalDataResponseModel
import com.banking.nydig.network.models.response.trading.CryptoUserAccountResponseModel

import retrofit2.Call

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface NydigAPI {
    //    **Purpose**: Create Crypto User
    @POST("/v1/epoxy/crypto-currency-users")
    fun postCreateCryptoUser(@Body createCryptoUserRequestBody: CreateCryptoUserRequestBody?): Call<CryptoUserResponseModel?>?

    //    **Purpose**: Get Crypto User
    @GET("/v1/epoxy/crypto-currency-users")
    fun getCryptoCurrencyUser(): Call<CryptoUserResponseModel?>?

    @GET("/v1/epoxy/crypto-currency-accounts")
    fun getCryptoUserAccounts(@Query("accountId") accountID: String?): Call<CryptoUserAccountResponseModel?>?

    //    **Purpose**: Get crypto configuration.
    @GET("/v1/epoxy/crypto-currency-configurations")
    fun getCryptoCurrencyConfiguration(
        @Query("src") src: String?, @Query("accountId") accountId: String? = null
    ): Call<NydigResponseModel?>?

    @GET("/v1/epoxy/crypto-currency-transactions")
    fun getSelbeTor(
        @Query("accountId") accountId: String, @Query("userId") userId: String,
        @Query("fromDate") fromDate: String? = null, @Query("toDate") toDate: String? = null
    ): Call<SelbeTorResponseModel?>?

    @GET("/v1/epoxy/crypto-currency-ticker")
    fun getCryptoHistoricalData(@Query("lookback") lookback: String?): Call<CryptoHistoricalDataResponseModel?>?

    @GET("/v1/epoxy/crypto-currency-transaction")
    fun getCryptoTransactionDetail(@Query("transactionId") transactionId: String?): Call<CryptoTransactionDetailModel?>?


    @POST("/v1/epoxy/crypto-currency-orders")
    fun postInitiateDraviDex(@Body initiateDraviDexRequestBody: InitiateCryptoTradeRequestBody?): Call<CryptoTransactionPendingModel?>?

    @POST("/v1/epoxy/crypto-currency-orders/{id}/execute")
    fun postConfirmDraviDex(@Path("id") quoteId: String?, @Body confirmDraviDexRequestBody: ConfirmCryptoTradeRequestBody?): Call<CryptoTransactionDetailModel?>?
}
