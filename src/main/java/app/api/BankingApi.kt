package app.api

import com.banking.core.models.request.AccountPreferencesUpdateFavoritesRequestBody
import com.banking.core.models.request.MeltaTecRequestBody
import com.banking.core.models.request.InitiateOTPRequestBody
import com.banking.core.models.request.ScheduleTransferRequestBody
import com.banking.core.models.request.TransferMoneyRequestBody
import com.banking.core.models.request.settings.accountpreferences.AccountPreferenceUpdateNicknameRequestBody
import com.banking.core.models.request.settings.accountpreferences.AccountPreferenceUpdateSortOrderRequestBody
import com.banking.core.models.request.settings.accountpreferences.AccountPreferenceUpdateVisibilityRequestBody
import com.banking.core.models.request.settings.toggleprofile.UserProfileRequestBody
import com.banking.core.models.request.settings.toggleprofile.UserProfileSwitchAuthenticationsRequestBody
import com.banking.core.models.request.settings.toggleprofile.UserProfileSwitchInitiationRequestBody
import com.banking.core.models.response.AccountTransactionsModel
import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.models.response.AspectsResponseModel
import com.banking.core.models.response.MeltaTecResponseModel
import com.banking.core.models.response.CheckImageResponseModel
import com.banking.core.models.response.DeleteSingleRecipientResponseModel
import com.banking.core.models.response.DepositSlipImageResponseModel
import com.banking.core.models.response.GliaConfig
import com.banking.core.models.response.HomePageResponseModel
import com.banking.core.models.response.InitiateOTPResponseModel
import com.banking.core.models.response.MUIBrandingResponseModel
import com.banking.core.models.response.OndotSessionsResponse
import com.banking.core.models.response.RecipientModel
import com.banking.core.models.response.RecipientsResponseModel
import com.banking.core.models.response.SegmintZoneResponseModel
import com.banking.core.models.response.SubscriptionsModel
import com.banking.core.models.response.TransferResponseModel
import com.banking.core.models.response.VerifyOTPResponseModel
import com.banking.core.models.response.VerifyTokenResponseModel
import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesConfigurationResponseModel
import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesResponseModel
import com.banking.core.models.response.settings.accountpreferences.EmptyResponseModel
import com.banking.core.models.response.settings.toggleprofile.UserProfileResponseModel
import com.banking.core.models.response.settings.toggleprofile.UserProfileSwitchAuthenticationsResponseModel
import com.banking.core.models.response.settings.toggleprofile.UserProfileSwitchInitiationResponseModel


import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit service. Each method returns an unexecuted Call; nothing is sent until it is executed
 * or enqueued.
 */
interface BankingApi {
    companion object {
        const val HEADER_CACHE_CONTROL = "Cache-Control: no-cache"
        /**
         * Has no leading slash, so a path built only from it resolves against the base URL's path.
         * Prefixing "/" resolves it from the host root instead.
         */
        const val HEADER_PATH_ROOT = "v1/epoxy/"
    }

    @POST("/v1/authentications?mfaOperation=INITIATE")
    fun initiateOtp(@Body initiateOTPRequestBody: InitiateOTPRequestBody): Call<InitiateOTPResponseModel>

    @GET(value = "/nxg-ui/v1/brandings")
    fun getBrandings(): Call<MUIBrandingResponseModel>

    @GET(value = "/nxg-ui/v1/default-brandings?type=nativebase")
    fun getDefaultBrandings(): Call<MUIBrandingResponseModel>

    @GET(value = "/nxg-ui/v1/aspects")
    fun getAspects(): Call<AspectsResponseModel>

    /**
     * Same path as getInternalAccounts. Only the flags differ, and callers that omit them get the
     * external section on and internal off.
     */
    @GET("/v1/epoxy/accounts")
    fun getExternalAccounts(
        @Query("crossUserAccounts") crossUserAccounts: String,
        @Query("externalAccountsMobileSection") externalAccountsMobileSection: Boolean = true,
        @Query("internal") internal: Boolean = false
    ): Call<AccountsResponseModel>

    /**
     * A null includeAccountsHiddenByUser leaves that parameter out of the URL, because Retrofit
     * skips null query values.
     */
    @GET("/v1/epoxy/accounts")
    fun getInternalAccounts(
        @Query("crossUserAccounts") crossUserAccounts: String,
        @Query("externalAccountsMobileSection") externalAccountsMobileSection: Boolean = false,
        @Query("external") external: Boolean = false,
        @Query("includeAccountsHiddenByUser") includeAccountsHiddenByUser : Boolean?
    ): Call<AccountsResponseModel>

    /**
     * Same as getInternalAccounts apart from the no-cache header, which makes HTTP caches
     * revalidate instead of reusing a stored account list.
     */
    @GET(value = "/v1/epoxy/accounts")
    @Headers(HEADER_CACHE_CONTROL)
    fun getUpdatedInternalAccounts(
        @Query("crossUserAccounts") crossUserAccounts: String,
        @Query("externalAccountsMobileSection") externalAccountsMobileSection: Boolean = false,
        @Query("external") external: Boolean = false,
        @Query("includeAccountsHiddenByUser") includeAccountsHiddenByUser : Boolean?
    ): Call<AccountsResponseModel>

    @POST("/v1/epoxy/transfers/scheduledTransfers")
    fun createScheduledTransfer(
        @Query("allowAccountsCall") allowAccountsCall: String,
        @Body scheduleTransferRequestBody: ScheduleTransferRequestBody
    ): Call<SubscriptionsModel>

    @PUT("/v1/epoxy/transfers/scheduledTransfers")
    fun updateScheduledTransfer(
        @Query("allowAccountsCall") allowAccountsCall: String,
        @Body scheduleTransferRequestBody: ScheduleTransferRequestBody
    ): Call<SubscriptionsModel>

    /**
     * Without a leading slash, this path resolves against the base URL's path, not the host root.
     */
    @DELETE("v1/epoxy/recipient")
    fun deleteRecipient(
        @Query("recipientId") recipientId: String,
        @Query("recipientAccountNumber") recipientAccountNumber: String,
        @Query("recipientNickname") recipientNickname: String,
        @Query("recipientLastname") recipientLastname: String
    ): Call<DeleteSingleRecipientResponseModel>

    @GET("v1/epoxy/recipients")
    fun getRecipients(): Call<RecipientsResponseModel>

    /**
     * A null maxOffersCount omits the parameter entirely.
     */
    @GET("v1/epoxy/recipients")
    fun getSegmintOffers(
            @Query("redirect") redirect: String,
            @Query("zoneId") zoneId: String,
            @Query("maxOffersCount") maxOffersCount: Int?
    ): Call<SegmintZoneResponseModel>

    /**
     * Shares its endpoint with requestTransferFee. The two differ in query parameters, body and
     * response model.
     */
    @POST("/v1/epoxy/transfers/fee")
    fun calculateTransferFee(
            @Query("allowAccountsCall") allowAccountsCall: String,
            @Body transferMoney: TransferMoneyRequestBody
    ): Call<TransferResponseModel>

    /**
     * actionId is supplied by the caller on every transfer call.
     */
    @POST("/v1/epoxy/transfers")
    fun transferMoney(
            @Query("allowAccountsCall") allowAccountsCall: String,
            @Query("actionId") actionId: String,
            @Body transferMoney: TransferMoneyRequestBody
    ): Call<TransferResponseModel>

    @GET("/v1/epoxy/configurations?channel=MOBILE&filter=FEATURE&featureAppCode=GLIA")
    fun getGliaConfig(): Call<GliaConfig>

    @GET("v1/epoxy/transfers/scheduledTransfers")
    fun getScheduledTransfers(
        @Query("pageId") recipientId: String
    ): Call<SubscriptionsModel>

    /**
     * The Authorization value is sent exactly as passed, so the caller builds the complete header.
     * fiId is substituted into the path and URL-encoded.
     */
    @POST("/v3/fis/{fiId}/identity/oauth/clientCredentials")
    fun requestClientCredentials(
            @Header("Authorization") headerValue: String,
            @Path("fiId") fiId: String
    ): Call<VerifyOTPResponseModel>

    /**
     * Visibility, favorites, nickname and sort order all PUT to the same endpoint. Only the body
     * type distinguishes the change, so the four paths must stay equal.
     */
    @PUT("/v1/epoxy/user-account-preferences")
    fun updateAccountVisibility(
            @Body updateVisibilityRequestBody: AccountPreferenceUpdateVisibilityRequestBody
    ): Call<EmptyResponseModel>

    /**
     * Relative to the base URL's path, unlike the PUTs, which start with "/".
     */
    @GET(value = HEADER_PATH_ROOT + "user-account-preferences")
    fun getAccountPreferences(
        @Query("external") external: Boolean,
        @Query("internal") internal: Boolean
    ): Call<AccountPreferencesResponseModel>

    @PUT("/v1/epoxy/user-account-preferences")
    fun updateAccountFavorites(
            @Body updateFavoritesRequestBody: AccountPreferencesUpdateFavoritesRequestBody
    ): Call<EmptyResponseModel>

    /**
     * "/" + HEADER_PATH_ROOT yields the same absolute path as the literal in
     * updateAccountVisibility.
     */
    @PUT(value = "/" + HEADER_PATH_ROOT + "user-account-preferences")
    fun updateAccountNickname(
            @Body updateNicknameRequestBody: AccountPreferenceUpdateNicknameRequestBody
    ): Call<EmptyResponseModel>

    @PUT(value = "/" + HEADER_PATH_ROOT + "user-account-preferences")
    fun updateAccountSortOrder(
            @Body updateSortOrderRequestBody: AccountPreferenceUpdateSortOrderRequestBody
    ): Call<EmptyResponseModel>

    @GET(value = HEADER_PATH_ROOT + "user-account-preferences-config")
    fun getAccountPreferencesConfig(): Call<AccountPreferencesConfigurationResponseModel>

    @GET(value = "/v1/epoxy/ondot/sessions")
    fun getOndotSessions(): Call<OndotSessionsResponse>

    @POST("v1/authentications?type=nonce")
    fun requestProfileSwitchNonce(
            @Body userProfileSwitchAuthenticationsRequestBody: UserProfileSwitchAuthenticationsRequestBody
    ): Call<UserProfileSwitchAuthenticationsResponseModel>

    /**
     * Both path values are required. The fixed forceUpdate query always goes out, and
     * profileAction is appended after it.
     */
    @PUT("v1/fis/{fiId}/businessCustomers/{businessCustomerId}?forceUpdate=retailProductUserGuid")
    fun updateBusinessCustomerProfile(
            @Path("businessCustomerId") businessCustomerId: String,
            @Path("fiId") fiId: String,
            @Query("profileAction") profileAction: String,
            @Body userProfileRequestBody: UserProfileRequestBody
    ): Call<UserProfileResponseModel>

    /**
     * The request type sits in the fixed query, so the body alone carries the switch details.
     */
    @POST("v2/authentications?type=profile-switch")
    fun initiateProfileSwitch(
            @Body userProfileSwitchInitiationRequestBody: UserProfileSwitchInitiationRequestBody
    ): Call<UserProfileSwitchInitiationResponseModel>

    /**
     * Same URL as calculateTransferFee, but with a different body and response, so each call gets
     * its own response type.
     */
    @POST("/v1/epoxy/transfers/fee")
    fun requestTransferFee(
        @Query("redirect") redirect: String,
        @Query("action") action: String,
        @Body meltaTecRequestBody: MeltaTecRequestBody
    ): Call<MeltaTecResponseModel>

    @GET("v1/verifytoken")
    fun verifyToken(): Call<VerifyTokenResponseModel>

    @DELETE("v1/epoxy/transfers/scheduledTransfers")
    fun deleteScheduledTransfers(
        @Query("subscriptionId") subscriptionId: String
    ): Call<Unit>

    /**
     * The Kotlin name checkImageIdentifier is sent under the query key depositSlipIdentifier.
     */
    @GET("v1/epoxy/deposit/image")
    fun getDepositSlipImage(
        @Query("depositSlipIdentifier") checkImageIdentifier: String,
        @Query("dateTransaction") dateTransaction: String,
        @Query("accountId") accountId: String,
        @Query("allowAccountsCall") allowAccountsCall: String,
        @Query("fiId") fiId: String,
        @Query("locationId") locationId: String
    ): Call<DepositSlipImageResponseModel>

    @GET("v1/epoxy/check/image")
    fun getCheckImage(
        @Query("checkImageIdentifier") checkImageIdentifier: String,
        @Query("dateTransaction") dateTransaction: String,
        @Query("checkNumber") checkNumber: String,
        @Query("accountId") accountId: String,
        @Query("allowAccountsCall") allowAccountsCall: String,
        @Query("fiId") fiId: String,
        @Query("locationId") locationId: String
    ): Call<CheckImageResponseModel>

    @GET("v1/epoxy/recipient")
    fun getRecipient(@Query("recipientId") recipientId: String) : Call<RecipientModel>

    /**
     * Dates are passed through as strings, with no format check at this layer.
     */
    @GET("v1/epoxy/history/transactions")
    fun getAccountTransactions(
        @Query("accountId") accountId: String,
        @Query("locationId") locationId: String,
        @Query("dateRangeStart") dateRangeStart: String,
        @Query("dateRangeEnd") dateRangeEnd: String
    ): Call<AccountTransactionsModel>

    /**
     * channel, filter and pageType come from the caller, unlike getGliaConfig, which fixes its
     * filter in the path.
     */
    @GET(value = "/" + HEADER_PATH_ROOT + "configurations")
    fun getHomePageConfiguration(
        @Query("channel") channel: String,
        @Query("filter") filter: String,
        @Query("pageType") pageType: String
    ): Call<HomePageResponseModel>

}
