/*
 * Builds the SDK's object graph by hand from four modules, with each dependency held in a lazy
 * property. Reads cascade through the graph. Asking for pulsateManager() first creates the
 * database, then the repos, use cases, room manager and utils. It goes on to the HTTP client,
 * Retrofit, and the request and data managers, and finally the six feature managers. Several
 * helpers are built inline inside their owner's property, so they are reachable only through that
 * owner. Only the application module must be supplied; the other three fall back to new instances.
 */
package com.obvora.internal.dagger.component

import android.app.Application
import com.google.gson.Gson
import com.obvora.internal.Pulsate
import com.obvora.internal.common.PulsateNetworkConnectionMonitor
import com.obvora.internal.dagger.module.PulsateAppContextModule
import com.obvora.internal.dagger.module.PulsateDataManagerModule
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.data.network.PulsateRequestManager
import com.obvora.internal.data.room.PulsateAppDatabase
import com.obvora.internal.data.room.PulsateRoomManager_Factory
import com.obvora.internal.data.room.beacon.PulsateBeaconRepo
import com.obvora.internal.data.room.geofence.PulsateGeofenceRepo
import com.obvora.internal.data.room.inbox.PulsateInboxRepo
import com.obvora.internal.data.room.location.PulsateLocationRepo
import com.obvora.internal.data.room.logs.PulsateLogsRepo
import com.obvora.internal.data.room.settings.PulsateSettingsRepo
import com.obvora.internal.data.room.user.PulsateUserRepo
import com.obvora.internal.features.analytics.PulsateAnalyticsManager
import com.obvora.internal.features.analytics.dagger.PulsateAnalyticsModule
import com.obvora.internal.features.debug.PulsateDebugDataManager
import com.obvora.internal.features.debug.PulsateDebugManager
import com.obvora.internal.features.fcm.PulsateFcmManager
import com.obvora.internal.features.feed.PulsateFeedManager
import com.obvora.internal.features.feed.PulsateInboxManager
import com.obvora.internal.features.inapp.PulsateInAppManager
import com.obvora.internal.features.inapp.PulsateInAppManagerPrivate
import com.obvora.internal.features.location.PulsateLocationManager
import com.obvora.internal.features.location.PulsateLocationManagerPrivate
import com.obvora.internal.features.location.beacon.PulsateBeaconManager
import com.obvora.internal.features.location.geofence.PulsateGeofenceManager
import com.obvora.internal.features.location.permission.PulsateLocationPermissionManagerPrivate
import com.obvora.internal.features.newrelic.PulsateNewRelicManager
import com.obvora.internal.features.newrelic.dagger.PulsateNewRelicModule
import com.obvora.internal.features.session.PulsateSessionManager
import com.obvora.internal.features.session.PulsateSessionManagerPrivate
import com.obvora.internal.features.user.PulsateUserManager
import com.obvora.internal.features.user.use_case.PulsateUserUseCases
import com.obvora.internal.features.settings.use_case.PulsateSettingsUseCases
import com.obvora.internal.lifecycle.PulsateLifecycleManager
import com.obvora.internal.pulsate.PulsateManager
import com.obvora.internal.pulsate.PulsateManagerCoroutineHelper
import com.obvora.internal.util.PulsateUtils

/**
 * The component Dagger would generate for [PulsateDaggerComponent], written out: every binding is
 * one instance, made on first use.
 */
internal class DaggerPulsateDaggerComponent private constructor(
    private val appContextModule: PulsateAppContextModule,
    private val dataManagerModule: PulsateDataManagerModule,
    private val analyticsModule: PulsateAnalyticsModule,
    private val newRelicModule: PulsateNewRelicModule
) : PulsateDaggerComponent {

    private val application by lazy { appContextModule.provideApplication() }
    /**
     * Reading any repo, use case or the room manager triggers creation of the database through the
     * data manager module. Later reads share that one database.
     */
    private val database: PulsateAppDatabase by lazy { dataManagerModule.provideDatabase(application) }
    private val gson: Gson by lazy { dataManagerModule.provideGson() }
    /**
     * These two repos are properties of their own because each has two users. settingsRepo feeds
     * both the room manager and the settings use cases, and userRepo feeds both the room manager
     * and the user use cases.
     */
    private val settingsRepo by lazy { PulsateSettingsRepo(database.pulsateSettingsDao()) }
    private val userRepo by lazy { PulsateUserRepo(database.pulsateUserDao()) }
    private val userUseCases by lazy { dataManagerModule.provideUserUseCases(database, userRepo) }
    private val settingsUseCases by lazy { dataManagerModule.provideSettingsUseCases(settingsRepo) }
    /**
     * The beacon, geofence, location, inbox and log repos exist only inside the room manager.
     * Arguments are positional, so any change must follow newInstance's parameter order. The
     * analytics repo is requested from the module again for the analytics manager below, so the
     * two are one object only if the module returns the same one.
     */
    private val roomManager by lazy {
        PulsateRoomManager_Factory.newInstance(
            database,
            PulsateBeaconRepo(database.pulsateBeaconDao()),
            PulsateGeofenceRepo(database.pulsateGeofenceDao(), database.pulsatePolygonDao()),
            PulsateLocationRepo(database.pulsateLocationDao()),
            PulsateInboxRepo(database.pulsateInboxDao(), database.pulsateFeedDao()),
            settingsRepo,
            userRepo,
            userUseCases,
            analyticsModule.providePulsateAnalyticsRepo(analyticsModule.providePulsateAnalyticsDao(database)),
            PulsateLogsRepo(
                database.pulsateLogsDao(), database.pulsateGeofenceLogsDao(),
                database.pulsateBeaconLogsDao(), database.pulsateJobLogsDao(), database.pulsateNewRelicDao()
            )
        )
    }
    /**
     * Both utils and the HTTP client take the room manager, and Retrofit takes the client, so any
     * network use first builds the whole database layer.
     */
    private val utils by lazy { PulsateUtils(application, roomManager) }
    private val okHttpClient by lazy { dataManagerModule.provideOkHttpClient(roomManager, utils) }
    private val retrofit by lazy { dataManagerModule.provideRetrofit(application, okHttpClient, gson) }
    private val requestManager by lazy { PulsateRequestManager(retrofit) }
    /**
     * The data manager joins local storage, the request manager and the user use cases. Almost
     * every manager below takes it.
     */
    private val dataManager by lazy { PulsateDataManager(application, roomManager, requestManager, userUseCases) }
    /**
     * One lifecycle manager is handed to the session manager and also returned by
     * pulsateLifecycleManager(), so both see the same object.
     */
    private val lifecycleManager by lazy { PulsateLifecycleManager() }
    /**
     * New Relic calls go through a Retrofit of their own, made by the module from the shared
     * client, Retrofit and Gson. Its repo combines the API built from that Retrofit with the New
     * Relic DAO.
     */
    private val newRelicManager by lazy {
        val newRelicRetrofit = newRelicModule.providePulsateNewRelicRetrofit(okHttpClient, retrofit, gson)
        val newRelicRepo = newRelicModule.providePulsateNewRelicRepo(
            dataManagerModule.provideNewRelicAPI(newRelicRetrofit), newRelicModule.providePulsateNewRelicDao(database)
        )
        PulsateNewRelicManager(dataManager, newRelicModule.providePulsateNewRelicUseCases(newRelicRepo))
    }
    private val analyticsManager by lazy {
        PulsateAnalyticsManager(
            analyticsModule.providePulsateAnalyticsUseCases(
                analyticsModule.providePulsateAnalyticsRepo(analyticsModule.providePulsateAnalyticsDao(database))
            )
        )
    }
    /**
     * Reading pulsate() builds the network stack through the New Relic manager, along with the
     * analytics DAO. It also gets a connection monitor that nothing else receives.
     */
    private val pulsate by lazy {
        Pulsate(application, analyticsManager, newRelicManager, PulsateNetworkConnectionMonitor(application))
    }
    /**
     * The session manager and the coroutine helper, both built in pulsateManager, share this one
     * private session manager.
     */
    private val sessionManagerPrivate by lazy { PulsateSessionManagerPrivate(dataManager, roomManager, utils) }
    private val inboxManager by lazy { PulsateInboxManager(application, dataManager) }
    /**
     * pulsateManager uses inAppManager twice, as its in-app manager and inside the user manager,
     * so both hold the same instance.
     */
    private val inAppManagerPrivate by lazy { PulsateInAppManagerPrivate(application, dataManager, userUseCases) }
    private val inAppManager by lazy { PulsateInAppManager(inAppManagerPrivate, userUseCases, settingsUseCases, dataManager) }
    /**
     * The beacon and geofence managers live only inside this object. The public location manager
     * in pulsateManager wraps this same instance, and locationManager() returns it directly.
     */
    private val locationManagerPrivate by lazy {
        PulsateLocationManagerPrivate(
            PulsateBeaconManager(application, dataManager, userUseCases),
            PulsateGeofenceManager(application, dataManager, userUseCases),
            dataManager,
            userUseCases
        )
    }
    /**
     * After the application, the arguments are positional: location, session, feed, in-app, user,
     * then FCM. Five of them are built inline and reachable only through the PulsateManager.
     */
    private val pulsateManager by lazy {
        PulsateManager(
            application,
            PulsateLocationManager(locationManagerPrivate, PulsateLocationPermissionManagerPrivate(application), dataManager, userUseCases),
            PulsateSessionManager(
                sessionManagerPrivate, PulsateManagerCoroutineHelper(dataManager, sessionManagerPrivate),
                lifecycleManager, utils, userUseCases, settingsUseCases
            ),
            PulsateFeedManager(application, inboxManager, utils, dataManager, settingsUseCases, userUseCases),
            inAppManager,
            PulsateUserManager(application, inAppManager, dataManager, userUseCases),
            PulsateFcmManager(dataManager, userUseCases)
        )
    }
    /**
     * Nothing else in the graph reads this, so it is built only when pulsateDebugManager() is
     * called.
     */
    private val debugManager by lazy {
        PulsateDebugManager(application, PulsateDebugDataManager(dataManager), requestManager, dataManager, settingsUseCases)
    }

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls to an accessor still build
     * one instance.
     */
    override fun pulsate(): Pulsate = pulsate
    override fun pulsateManager(): PulsateManager = pulsateManager
    override fun dataManager(): PulsateDataManager = dataManager
    override fun application(): Application = application
    override fun pulsateNewRelicManager(): PulsateNewRelicManager = newRelicManager
    override fun userUseCases(): PulsateUserUseCases = userUseCases
    override fun settingsUseCases(): PulsateSettingsUseCases = settingsUseCases
    override fun locationManager(): PulsateLocationManagerPrivate = locationManagerPrivate
    override fun inboxManager(): PulsateInboxManager = inboxManager
    override fun pulsateLifecycleManager(): PulsateLifecycleManager = lifecycleManager
    override fun utils(): PulsateUtils = utils
    override fun pulsateDebugManager(): PulsateDebugManager = debugManager
    override fun gson(): Gson = gson

    class Builder internal constructor() {
        private var appContextModule: PulsateAppContextModule? = null
        private var dataManagerModule: PulsateDataManagerModule? = null
        private var analyticsModule: PulsateAnalyticsModule? = null
        private var newRelicModule: PulsateNewRelicModule? = null

        fun pulsateAppContextModule(module: PulsateAppContextModule) = apply { appContextModule = module }
        fun pulsateDataManagerModule(module: PulsateDataManagerModule) = apply { dataManagerModule = module }
        fun pulsateAnalyticsModule(module: PulsateAnalyticsModule) = apply { analyticsModule = module }
        fun pulsateNewRelicModule(module: PulsateNewRelicModule) = apply { newRelicModule = module }

        /**
         * Calling build() without pulsateAppContextModule throws IllegalStateException with
         * "PulsateAppContextModule must be set". That module cannot be defaulted because its
         * constructor needs an Application; the other three are made with no arguments.
         */
        fun build(): PulsateDaggerComponent = DaggerPulsateDaggerComponent(
            checkNotNull(appContextModule) { "PulsateAppContextModule must be set" },
            dataManagerModule ?: PulsateDataManagerModule(),
            analyticsModule ?: PulsateAnalyticsModule(),
            newRelicModule ?: PulsateNewRelicModule()
        )
    }

    companion object {
        fun builder() = Builder()
    }
}
