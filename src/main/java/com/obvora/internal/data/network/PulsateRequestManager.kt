/*
 * Sends every SDK server request through a Retrofit interface and turns the answers into what
 * callers use. Calls whose reply is not read return ResponseBody widened to Any, so callers see
 * only success or error. Inbox, item and custom-event replies are mapped from DTOs to domain
 * models. The companion builds bodies and query maps: most start from the guid and alias, and some
 * hand the settings and user data to provider classes. addInterceptors swaps both the Retrofit
 * instance and the interface, so it affects only calls made after it.
 */
package com.obvora.internal.data.network

import android.location.Location
import com.obvora.internal.data.GetDataParamsProvider
import com.obvora.internal.data.InboxItemParamsProvider
import com.obvora.internal.data.InboxParamsProvider
import com.obvora.internal.data.LogoutBodyProvider
import com.obvora.internal.data.ArchiveInboxItemBodyProvider
import com.obvora.internal.data.SendBeaconEventBodyProvider
import com.obvora.internal.data.ThreadMessagesParamsProvider
import com.obvora.internal.data.BeaconEventRequestSender
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.data.model.PulsateCustomEvent
import com.obvora.internal.data.model.feed.cards.PulsateFeed
import com.obvora.internal.data.model.feed.cards.PulsateFeedItem
import com.obvora.internal.data.model.feed.messages.PulsateGetMessage
import com.obvora.internal.data.model.feed.messages.PulsateMessage
import com.obvora.internal.data.model.feed.thread.PulsateCreateThread
import com.obvora.internal.data.model.session.PulsateGetData
import com.obvora.internal.data.model.session.inappnotification.PulsateInAppNotification
import com.obvora.internal.data.network.dto.request.PulsateLogoutBody
import com.obvora.internal.data.network.dto.request.event.PulsateSendBeaconEventsBody
import com.obvora.internal.data.network.dto.request.inbox.PulsateArchiveBody
import com.obvora.internal.data.network.dto.request.session.PulsateStartSessionBody
import com.obvora.internal.data.network.dto.request.updateuser.PulsateUpdateDataBody
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedDTO
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTO
import com.obvora.internal.data.network.dto.response.session.PulsateStartSessionResponse
import com.obvora.internal.data.network.dto.response.session.inappnotification.PulsateInAppNotificationDTO
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO
import com.obvora.internal.util.PulsateUtils
import io.reactivex.rxjava3.core.Observable
import okhttp3.Interceptor
import okhttp3.ResponseBody
import org.altbeacon.beacon.Beacon
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * The SDK server's calls, one per endpoint in [PulsateUrl]. The companion builds each request's
 * parameters or body from the stored settings and user data.
 */
class PulsateRequestManager(private var mRetrofit: Retrofit) {

    /**
     * Retrofit builds this interface's implementation. Paths come from PulsateUrl constants, and a
     * ResponseBody return marks a reply that nobody parses.
     */
    interface PulsateApi {
        @POST(PulsateUrl.SET_ALIAS) fun setAlias(@Body body: Map<String, String>): Observable<ResponseBody>
        @POST(PulsateUrl.START_SESSION) fun startSession(@Body body: PulsateStartSessionBody): Observable<PulsateStartSessionResponse>
        /**
         * Ending a session posts the same body type as a user update.
         */
        @POST(PulsateUrl.END_SESSION) fun endSession(@Body body: PulsateUpdateDataBody): Observable<ResponseBody>
        @POST(PulsateUrl.CREATE_MESSAGE) fun createMessage(@Body body: Map<String, String>): Observable<PulsateMessage>
        @POST(PulsateUrl.CREATE_TALK) fun createTalk(@Body body: Map<String, String>): Observable<PulsateCreateThread>
        @GET(PulsateUrl.GET_DATA) fun getData(@QueryMap params: Map<String, String>): Observable<PulsateGetData>
        @POST(PulsateUrl.UPDATE_USER) fun updateUser(@Body body: PulsateUpdateDataBody): Observable<ResponseBody>
        /**
         * As a suspend function, Retrofit returns the body directly and throws, rather than
         * emitting an error, when the call fails.
         */
        @POST(PulsateUrl.UPDATE_USER) suspend fun updateUserKotlin(@Body body: PulsateUpdateDataBody): ResponseBody
        @POST(PulsateUrl.SEND_CUSTOM_EVENT) fun sendCustomEvents(@Body body: Map<String, @JvmSuppressWildcards Any>): Observable<PulsateInAppNotificationDTO>
        @GET(PulsateUrl.GET_INBOX) fun getInbox(@QueryMap params: Map<String, String>): Observable<PulsateFeedDTO>
        @GET(PulsateUrl.GET_INBOX_ITEM) fun getInboxItem(@QueryMap params: Map<String, String>): Observable<PulsateFeedItemDTO>
        @GET(PulsateUrl.GET_MESSAGES) fun getMessages(@QueryMap params: Map<String, String>): Observable<PulsateGetMessage>
        @POST(PulsateUrl.SEND_BEACON_ACTION) fun sendBeaconEvent(@Body body: PulsateSendBeaconEventsBody): Observable<ResponseBody>
        @POST(PulsateUrl.SEND_GEOFENCE_EVENT) fun sendGeofenceEvent(@Body body: Map<String, @JvmSuppressWildcards Any>): Observable<ResponseBody>
        @POST(PulsateUrl.ARCHIVE) fun archive(@Body body: PulsateArchiveBody): Observable<ResponseBody>
        @POST(PulsateUrl.LOGOUT) fun logout(@Body body: PulsateLogoutBody): Observable<ResponseBody>
        @POST(PulsateUrl.LOCATION_SETTINGS) fun setLocationSettings(@Body body: Map<String, String>): Observable<ResponseBody>
        @POST(PulsateUrl.PUSH_PREFERENCES) fun setPushPreferences(@Body body: Map<String, String>): Observable<ResponseBody>
        @POST(PulsateUrl.PRIVACY) fun setPrivacy(@Body body: Map<String, String>): Observable<ResponseBody>
    }

    /**
     * A var because addInterceptors replaces it with one built from the new Retrofit.
     */
    private var mApi: PulsateApi = mRetrofit.create(PulsateApi::class.java)

    /** Puts extra interceptors (e.g. an HTTP inspector in test mode) in front of the SDK's own. */
    fun addInterceptors(interceptors: List<Interceptor>) {
        // Assumes the Retrofit call factory is an OkHttpClient; otherwise the cast throws.
        // newBuilder copies the current client's settings and interceptor list.
        val client = (mRetrofit.callFactory() as okhttp3.OkHttpClient).newBuilder()
        // addInterceptor appends, so the given interceptors run in list order after the ones the
        // client already had.
        interceptors.forEach { client.addInterceptor(it) }
        mRetrofit = mRetrofit.newBuilder().client(client.build()).build()
        // Calls made through the previous mApi keep the previous client.
        mApi = mRetrofit.create(PulsateApi::class.java)
    }

    /**
     * map { it } only widens ResponseBody to Any; the reply's content is not read here.
     */
    fun setAlias(guid: String, alias: String): Observable<Any> = mApi.setAlias(mapOf("guid" to guid, "alias" to alias)).map { it }

    fun startSession(body: PulsateStartSessionBody): Observable<PulsateStartSessionResponse> = mApi.startSession(body)

    fun endSession(body: PulsateUpdateDataBody): Observable<Any> = mApi.endSession(body).map { it }

    fun updateUser(body: PulsateUpdateDataBody): Observable<Any> = mApi.updateUser(body).map { it }

    /**
     * Discards the reply; a failed call surfaces as an exception in the calling coroutine.
     */
    suspend fun updateUserKotlin(body: PulsateUpdateDataBody) {
        mApi.updateUserKotlin(body)
    }

    fun getData(params: Map<String, String>): Observable<PulsateGetData> = mApi.getData(params)

    /**
     * The reply's DTO becomes a PulsateInAppNotification through its asDomainModel.
     */
    fun sendCustomEvents(body: Map<String, Any>): Observable<PulsateInAppNotification> =
        mApi.sendCustomEvents(body).map { it.asDomainModel() }

    /**
     * A reply with no inbox list becomes an empty item list that still carries the sent total
     * unread count.
     */
    fun getInbox(params: Map<String, String>): Observable<PulsateFeed> = mApi.getInbox(params).map { it.asDomainModel() }

    /** Page 0 asks for no items, only the unread count. */
    fun getUnreadMessages(params: Map<String, String>): Observable<PulsateFeed> = getInbox(params)

    /**
     * The DTO's own asDomainModel picks the card or talk model.
     */
    fun getInboxItem(params: Map<String, String>): Observable<PulsateFeedItem> = mApi.getInboxItem(params).map { it.asDomainModel() }

    fun getThreadMessages(params: Map<String, String>): Observable<PulsateGetMessage> = mApi.getMessages(params)

    fun sendMessage(body: Map<String, String>): Observable<PulsateMessage> = mApi.createMessage(body)

    fun sendNewThread(body: Map<String, String>): Observable<PulsateCreateThread> = mApi.createTalk(body)

    /**
     * Sends without writing to any log; the overload below also records the request.
     */
    fun sendBeaconEvent(body: PulsateSendBeaconEventsBody): Observable<Any> = mApi.sendBeaconEvent(body).map { it }

    /** Sends a beacon event and writes the request into the event's log entry. */
    fun sendBeaconEvent(dataManager: PulsateDataManager, log: PulsateBeaconLogDBO, body: PulsateSendBeaconEventsBody): Observable<Any> =
        BeaconEventRequestSender(log, dataManager).invoke(body).map { it }

    /** Sends a geofence event and writes the request into the event's log entry. */
    fun sendGeofenceEvent(dataManager: PulsateDataManager, log: PulsateGeofenceLogDBO, body: Map<String, Any>): Observable<Any> {
        // Runs when the method is called, not on subscription, so the log entry is changed even if
        // the request is never subscribed to or fails.
        log.geofenceEventDetails += "\nsendGeofenceEvent() - Request Body - ${PulsateUtils.getGson().toJson(body)}"
        return mApi.sendGeofenceEvent(body).map { it }
    }

    fun archiveInboxItem(body: PulsateArchiveBody): Observable<Any> = mApi.archive(body).map { it }

    fun logoutCurrentUser(body: PulsateLogoutBody): Observable<Any> = mApi.logout(body).map { it }

    fun setLocationSettings(body: Map<String, String>): Observable<Any> = mApi.setLocationSettings(body).map { it }

    fun setPushPreferences(body: Map<String, String>): Observable<Any> = mApi.setPushPreferences(body).map { it }

    fun setPrivacy(body: Map<String, String>): Observable<Any> = mApi.setPrivacy(body).map { it }

    /**
     * Builders for the query maps and bodies above. Each works only from the values passed in.
     */
    companion object {
        /**
         * Every map-based body starts with guid and alias. Because + lets later keys replace
         * earlier ones, an added guid or alias key would override these.
         */
        private fun base(guid: String, userData: PulsateUserDataDBO) = mutableMapOf("guid" to guid, "alias" to userData.alias)

        /**
         * The provider classes are invoked as functions with the settings and user data; what they
         * put in the map is decided there.
         */
        fun getDataParams(settings: PulsateSettingsDBO, userData: PulsateUserDataDBO, location: Location) =
            GetDataParamsProvider(location)(settings, userData)

        fun inboxRequestParams(page: Int, settings: PulsateSettingsDBO, userData: PulsateUserDataDBO) =
            InboxParamsProvider(page)(settings, userData)

        /**
         * Same as inboxRequestParams with page 0.
         */
        fun unreadParams(settings: PulsateSettingsDBO, userData: PulsateUserDataDBO) =
            InboxParamsProvider(0)(settings, userData)

        fun inboxItemParams(itemGuid: String, type: String, settings: PulsateSettingsDBO, userData: PulsateUserDataDBO) =
            InboxItemParamsProvider(itemGuid, type)(settings, userData)

        fun threadParams(isTalk: Boolean, campaignGuid: String, settings: PulsateSettingsDBO, userData: PulsateUserDataDBO) =
            ThreadMessagesParamsProvider(isTalk, campaignGuid)(settings, userData)

        /**
         * Only the alias is taken from the user data.
         */
        fun logoutBody(guid: String, userData: PulsateUserDataDBO) = PulsateLogoutBody(guid, userData.alias)

        fun archiveBody(campaignGuid: String, type: String, settings: PulsateSettingsDBO, userData: PulsateUserDataDBO) =
            ArchiveInboxItemBodyProvider(campaignGuid, type)(settings, userData)

        /**
         * The argument order differs from the body's constructor, which takes the user data first
         * and the guid last.
         */
        fun sendBeaconBody(beacon: Beacon, event: String, guid: String, userData: PulsateUserDataDBO, location: Location) =
            PulsateSendBeaconEventsBody(userData, beacon, event, location, guid)

        fun customEventsBody(customEvents: List<PulsateCustomEvent>, guid: String, userData: PulsateUserDataDBO): Map<String, Any> =
            base(guid, userData) + mapOf("events" to customEvents)

        /**
         * event stays an Int. triggering_location is a two-item list, latitude first and then
         * longitude, e.g. [51.5, -0.12].
         */
        fun geofenceBody(
            geofenceGuid: String, event: Int, triggeringLat: Double, triggeringLng: Double, guid: String, userData: PulsateUserDataDBO
        ): Map<String, Any> = base(guid, userData) + mapOf(
            "geofence_guid" to geofenceGuid,
            "event" to event,
            "triggering_location" to listOf(triggeringLat, triggeringLng)
        )

        /**
         * The thread key depends on isTalk. With isTalk false, campaignGuid "c1" and content "Hi",
         * the map is guid, alias, campaign_guid "c1" and content "Hi"; with isTalk true, the key
         * is talk_guid instead.
         */
        fun sendMessageBody(isTalk: Boolean, campaignGuid: String, content: String, guid: String, userData: PulsateUserDataDBO) =
            base(guid, userData) + mapOf((if (isTalk) "talk_guid" else "campaign_guid") to campaignGuid, "content" to content)

        fun newThreadBody(category: String, subject: String, message: String, guid: String, userData: PulsateUserDataDBO) =
            base(guid, userData) + mapOf("category" to category, "subject" to subject, "message" to message)

        fun privacyBody(type: String, guid: String, userData: PulsateUserDataDBO) = base(guid, userData) + mapOf("privacy" to type)

        /**
         * Booleans go as the strings "true" or "false" because these endpoints take String maps;
         * the same holds for opt_out below.
         */
        fun locationBody(enabled: Boolean, guid: String, userData: PulsateUserDataDBO) =
            base(guid, userData) + mapOf("location_tracking" to enabled.toString())

        fun pushPreferencesBody(optOut: Boolean, guid: String, userData: PulsateUserDataDBO) =
            base(guid, userData) + mapOf("opt_out" to optOut.toString())
    }
}
