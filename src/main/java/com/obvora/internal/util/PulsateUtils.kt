/*
 * Holds the SDK's shared helpers: an API access token, routing for feed clicks, WorkManager
 * scheduling, and assorted hashing and formatting functions. The token is the lowercase SHA-256
 * hex of an app id joined to an app key. It is either set directly from auth data or, when a
 * caller asks while it is still blank, rebuilt in the background from manifest meta-data and then
 * from stored settings, with the stored settings taking precedence. Feed clicks go from
 * handleFeedClick through handleCardClick and end in handleCallToAction, which builds a
 * call-to-action intent. The companion object holds stateless helpers that need no instance, such
 * as the daily job delay and enqueueing, UTC date formatting and the database secret.
 */
package com.obvora.internal.util

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.util.Base64
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.google.gson.Gson
import com.obvora.external.pulsate.common.PulsateAuthData
import com.obvora.internal.Pulsate
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants.CTAOrigin
import com.obvora.internal.data.model.feed.cards.PulsateFeedItem
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemCard
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemTalk
import com.obvora.internal.data.model.feed.cards.parts.attrs.PulsateCardCallToActionAttrs
import com.obvora.internal.data.room.PulsateRoomManager
import com.obvora.internal.common.PulsateNetworkState
import com.obvora.internal.data.FeedForCurrentUserMapper
import com.obvora.internal.data.FeedStateMapper
import com.obvora.internal.data.MoreFeedItemsStateMapper
import com.obvora.internal.data.model.feed.cards.PulsateFeed
import com.obvora.internal.features.feed.feed.data.room.models.PulsateInboxDBO
import com.obvora.internal.features.feed.feed.model.PulsateFeedState
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.await

/**
 * One instance keeps the cached token. The application supplies the package manager for meta-data
 * and the context for call-to-action intents, and the room manager supplies stored settings.
 */
class PulsateUtils(
    private val mApplication: Application,
    private val mPulsateRoomManager: PulsateRoomManager,
) {

    /**
     * Integer codes passed as the destination to handleFeedClick. handleCardClick maps each code
     * to a call to action, and any other value makes a card click do nothing.
     */
    object PulsateCardDestination {
        const val VIEW_MORE = 0
        const val REPLY = 1
        const val CARD = 2
    }

    /**
     * Empty until a token is built. It is written both by the auth-data overload and by the
     * background generation, so the latest non-blank write wins.
     */
    private var mApiAccessToken: String = ""

    init {
        createGUID()
    }

    /**
     * Despite its name, this stores rather than returns a token: when both id and key are
     * non-blank it replaces the cached token, and otherwise the previous token, possibly empty, is
     * kept.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun getApiAccessToken(authData: PulsateAuthData) {
        val mAppId = authData.mAppId
        val mAppKey = authData.mAppKey

        if(!mAppId.isBlank() && !mAppKey.isBlank()) {
            mApiAccessToken = createApiAccessTokenWith(mAppId, mAppKey)
        }
    }

    /**
     * Returns the cached token at once. When the token is blank, it starts a rebuild on the IO
     * dispatcher but still returns the blank value, so only later calls see the rebuilt token.
     */
    fun getApiAccessToken(): String {

        if(mApiAccessToken.isBlank()) {
            GlobalScope.launch(Dispatchers.IO) {
                generateApiAccessToken()
            }
        }

        return mApiAccessToken
    }

    private suspend fun generateApiAccessToken() {
        val token = generateTokenWithMetaData()
        if (!token.isBlank()) {
            mApiAccessToken = token
        }

        // Runs after the meta-data attempt, so a non-blank token from stored settings overrides
        // the manifest one; if both attempts yield blank, the cache stays as it was.
        generateTokenWithDatabase().apply {
            if (!this.isBlank()) {
                mApiAccessToken = this
            }
        }
    }

    private suspend fun generateTokenWithDatabase(): String {

        try {
            // Waits on the room manager's settings read. Any failure is reported and yields an
            // empty string, which the caller treats as no token.
            val pulsateSettings: PulsateSettingsDBO =
                mPulsateRoomManager.getPulsateSettings().await()

            pulsateSettings.apply {
                val appId = this.appId
                val apiKey = this.apiKey

                if (!appId.isBlank() && !apiKey.isBlank()) {
                    return createApiAccessTokenWith(appId, apiKey)
                }
            }
        } catch (exception: Exception) {
            PulsateProvider.getDI().pulsateNewRelicManager().caughtException(exception)
        }

        return ""
    }

    private fun generateTokenWithMetaData(): String {
        try {
            // API 33 and above need the ApplicationInfoFlags overload, while older levels use the
            // deprecated int-flag call; both ask for meta-data.
            val ai: ApplicationInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mApplication.packageManager.getApplicationInfo(
                    mApplication.packageName,
                    PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
                )
            } else {
                @Suppress("DEPRECATION")
                mApplication.packageManager.getApplicationInfo(
                    mApplication.packageName,
                    PackageManager.GET_META_DATA
                )
            }

            // If the manifest declares no meta-data, metaData is null and this line throws, which
            // the catch below turns into an empty result.
            val appId = ai.metaData.getString("PulsateAppId")
            val appApi = ai.metaData.getString("PulsateAppKey")

            if (appId != null && !appId.isBlank() && appApi != null && !appApi.isBlank()) {
                return createApiAccessTokenWith(appId, appApi)
            }
        } catch (exception: Exception) {
            PulsateProvider.getDI().pulsateNewRelicManager().caughtException(exception)
        }

        return ""
    }

    companion object {

        const val TAG = "PulsateUtils"

        @Throws(NoSuchAlgorithmException::class)
        fun createApiAccessTokenWith(appId: String, appKey: String): String {
            // The input is the id immediately followed by the key, with no separator, encoded in
            // the platform default charset; the 32-byte digest becomes 64 lowercase hex
            // characters.
            val digest = MessageDigest.getInstance("SHA-256")

            val hash = digest.digest(
                String.format("%s%s", appId, appKey).toByteArray()
            )

            // For byte 0x05 the sum is 0x105, which gives "105" and then "05". For byte -1 the
            // mask gives 255, and adding 256 gives 511, which is "1ff" and then "ff".
            val hexString = StringBuilder()
            for (aMessageDigest in hash) {
                // Adding 0x100 keeps the leading zero of each byte; substring(1) drops the extra digit
                val h = ((aMessageDigest.toInt() and 0xFF) + 0x100).toString(16)
                hexString.append(h.substring(1))
            }

            return hexString.toString()
        }

        /**
         * Returns a new random UUID string on each call.
         */
        fun createGUID(): String {
            return UUID.randomUUID().toString()
        }

        private fun createOldGUID(): UUID {
            val uuid_old = UUID(
                (PulsateDeviceUtils.getAppName().hashCode() + PulsateDeviceUtils.serial.hashCode() + PulsateDeviceUtils.androidID.hashCode()).toLong(),
                PulsateDeviceUtils.serial.hashCode()
                    .toLong() shl 32 or PulsateDeviceUtils.androidID.hashCode().toLong()
            )

            return uuid_old;
        }

        /**
         * Takes the first character of each space-separated word without changing its case. Empty
         * pieces from repeated spaces are skipped, so "ada  lovelace" gives "al" and a string of
         * only spaces gives "".
         */
        fun getInitials(fullname: String): String {
            if (fullname.isEmpty()) return ""

            var initials = ""
            val list: List<String> = fullname.split(" ")

            for (s in list) {
                if (s.isNotEmpty()) initials += s[0]
            }

            return initials
        }

        fun getGson(): Gson {
            return PulsateProvider.getDI().gson()
        }

        /**
         * Renaming the JVM getter avoids a clash with getGson(), whose JVM signature a plain
         * property getter would share; both return the instance held by the DI container.
         */
        @get:JvmName("gsonProperty")
        val gson: Gson
            get() = getGson()

        /** The kept inbox page of the current user, read back from its JSON. */
        fun inboxFeedMapper(inboxDBO: PulsateInboxDBO): PulsateFeed = FeedForCurrentUserMapper(inboxDBO)

        /**
         * Builds a mapper from the network state and applies it to the feed in one call.
         */
        fun feedStateMapper(state: PulsateNetworkState, feed: PulsateFeed): PulsateFeedState = FeedStateMapper(state)(feed)

        /**
         * Same pattern as feedStateMapper, but the mapper is built from the page number.
         */
        fun moreFeedState(page: Int, feed: PulsateFeed): PulsateFeedState = MoreFeedItemsStateMapper(page)(feed)

        /**
         * Returns whole minutes from now until the next local 12:00:00. At 14:30, today's noon has
         * passed, so 24 hours are added and the result is 1290; at 09:15 the result is 165.
         */
        fun getJobInitialDelay(): Long {
            val currentDate: Calendar = Calendar.getInstance()
            val dueDate: Calendar = Calendar.getInstance()

            dueDate[Calendar.HOUR_OF_DAY] = 12
            dueDate[Calendar.MINUTE] = 0
            dueDate[Calendar.SECOND] = 0

            if (dueDate.before(currentDate)) {
                dueDate.add(Calendar.HOUR_OF_DAY, 24)
            }
            // toMinutes truncates, so any partial minute is dropped.
            val diff = dueDate.timeInMillis - currentDate.timeInMillis

            return TimeUnit.MILLISECONDS.toMinutes(diff)
        }

        fun enqueueUniquePeriodicWork(
            workerClass: Class<out ListenableWorker>,
            context: Context,
            uniqueWorkName: String,
            initialDelay: Long
        ) {
            val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

            // Runs once every 24 hours, only while a network is connected, starting after
            // initialDelay minutes; the unique name is also added as a tag.
            val workRequest = PeriodicWorkRequest.Builder(workerClass, 24L, TimeUnit.HOURS)
                .setInitialDelay(initialDelay, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .addTag(uniqueWorkName)
                .build()

            // UPDATE keeps a single request per name and updates an existing one rather than
            // adding a second. If no WorkManager can be obtained, nothing is enqueued and no error
            // reaches the caller.
            getWorkManager(context)?.enqueueUniquePeriodicWork(
                uniqueWorkName,
                ExistingPeriodicWorkPolicy.UPDATE,
                workRequest
            )
        }

        /**
         * Formats in UTC regardless of the device's time zone; for example, 0 gives "01/01/1970
         * 00:00:00.000".
         */
        fun getDate(milliSeconds: Long): String {
            val formatter: DateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS", Locale.getDefault())

            formatter.timeZone = TimeZone.getTimeZone("UTC")

            val calendar: Calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            calendar.timeInMillis = milliSeconds
            return formatter.format(calendar.time)
        }

        fun getWorkManager(context: Context?): WorkManager? {
            var workManager: WorkManager?

            try {
                // If this throws, for example before WorkManager is set up, the error is reported,
                // WorkManager is initialized through Pulsate, and the instance is requested again.
                // A null context fails both attempts through !!, so the result is null.
                workManager = WorkManager.getInstance(context!!)
            } catch (exception: Exception) {
                PulsateProvider.getDI().pulsateNewRelicManager().caughtException(exception)

                try {
                    Pulsate.initializeWorkManager(context!!)
                    workManager = WorkManager.getInstance(context)
                } catch (exception: Exception) {
                    PulsateProvider.getDI().pulsateNewRelicManager().caughtException(exception)
                    return null
                }
            }

            return workManager
        }

        /**
         * Produces the same value on every call: the SHA-256 hex of a fixed number's decimal text
         * followed by a fixed string, which is then Base64-encoded.
         */
        fun getDatabaseSecret(): String {
            var stringBuilder = StringBuilder();

            try {
                val digest = MessageDigest.getInstance("SHA-256")

                val hash = digest.digest(
                    String.format(
                        "%s%s",
                        StringBuilder().append(229895530).append("").toString(),
                        "DB_SECRET_PLACEHOLDER"
                    ).toByteArray()
                )

                for (aMessageDigest in hash) {
                    // Adding 0x100 keeps the leading zero of each byte; substring(1) drops the extra digit
                    val h = ((aMessageDigest.toInt() and 0xFF) + 0x100).toString(16)
                    stringBuilder.append(h.substring(1))
                }
            } catch (exception: NoSuchAlgorithmException) {
                // A NoSuchAlgorithmException is reported and rethrown as IllegalArgumentException
                // carrying only that exception's cause. A NullPointerException becomes an
                // IllegalStateException with no cause.
                PulsateProvider.getDI().pulsateNewRelicManager().caughtException(exception)

                throw IllegalArgumentException("NoSuchAlgorithmExceptions", exception.cause)
            } catch (exception: NullPointerException) {
                PulsateProvider.getDI().pulsateNewRelicManager().caughtException(exception)

                throw IllegalStateException("getDatabaseSecretBuilder failed")
            }

            // Base64 is applied to the 64-character hex text, not to the raw digest. With DEFAULT
            // flags the result is 88 characters, wrapped after 76 and ending in a newline.
            return Base64.encodeToString(
                stringBuilder.toString().toByteArray(StandardCharsets.UTF_8),
                Base64.DEFAULT
            )
        }
    }

    /**
     * Collects the first component of each in-app event, in order, giving the plain string list
     * that handleCallToAction expects.
     */
    private fun getInAppEvents(attrs: PulsateCardCallToActionAttrs): List<String> {
        val inAppEvents = mutableListOf<String>()

        for (event in attrs.inAppEvents) {
            inAppEvents.add(event.component1())
        }

        return inAppEvents
    }

    private fun handleCardClick(pulsateFeedItemCard: PulsateFeedItemCard, destination: Int) {
        when (destination) {
            PulsateCardDestination.VIEW_MORE -> {
                // A card without a front call to action returns here, so View More does nothing
                // for it.
                val cta = pulsateFeedItemCard.frontCallToActionAttrs ?: return
                this.handleCallToAction(
                    CTAOrigin.CUSTOM_CARD,
                    pulsateFeedItemCard.campaignGuid,
                    "0",
                    cta.destination,
                    cta.destinationType,
                    getInAppEvents(cta)
                )
            }
            PulsateCardDestination.REPLY -> {
                // Reply and card clicks ignore the card's own call-to-action attributes and use
                // fixed destination and type values, with expiry "0" as in every branch.
                this.handleCallToAction(
                    CTAOrigin.CUSTOM_CARD,
                    pulsateFeedItemCard.campaignGuid,
                    "0",
                    "card_thread",
                    "card_thread",
                    mutableListOf()
                )
            }
            PulsateCardDestination.CARD -> {
                this.handleCallToAction(
                    CTAOrigin.CUSTOM_CARD,
                    pulsateFeedItemCard.campaignGuid,
                    "0",
                    "card",
                    "card",
                    mutableListOf()
                )
            }
        }
    }

    /**
     * Builds the call-to-action intent from these values and passes it, with the application as
     * context and a null first argument, to PulsateCallToActionActivity.handleCTAClick.
     */
    fun handleCallToAction(
        ctaOrigin: CTAOrigin,
        guid: String,
        expiry: String,
        destination: String?,
        destinationType: String?,
        inAppEvents: List<String>
    ) {

        PulsateCallToActionActivity.handleCTAClick(
            null,
            mApplication,
            PulsateCallToActionActivity.getIntent(
                ctaOrigin,
                guid,
                expiry,
                destination,
                destinationType,
                inAppEvents
            )
        )
    }

    /**
     * Only card and talk items are handled; any other feed item type falls through and nothing
     * happens. For talk items, destination is ignored, and the item's first component serves as
     * the guid, with "thread" as both destination and type.
     */
    fun handleFeedClick(pulsateFeedItem: PulsateFeedItem, destination: Int) {
        when (pulsateFeedItem) {
            is PulsateFeedItemCard -> {
                this.handleCardClick(pulsateFeedItemCard = pulsateFeedItem, destination = destination)
            }
            is PulsateFeedItemTalk -> {
                this.handleCallToAction(
                    CTAOrigin.CUSTOM_CARD,
                    pulsateFeedItem.component1(),
                    "0",
                    "thread",
                    "thread",
                    mutableListOf()
                )
            }
        }
    }
}
