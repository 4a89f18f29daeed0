/*
 * Connects the banking app to the card SDK. When the feature is enabled, a logged-in start fetches
 * session tokens and uses them to initialize the SDK with deployment, server and device settings
 * and three nested handlers. Opening the card hub later fetches sessions again and launches the
 * SDK, using a notification payload captured from a launch intent if one is stored. The singleton
 * holds one listener, the pending notification data and a showing flag, which the nested handlers
 * read and clear. A stale-token error, SDK initialization error code 5, a session timeout and
 * session-timer expiry all lead to `navigateToEntry`.
 */
package com.banking.landaro

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import androidx.fragment.app.Fragment
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import landaro.navigation.LandaRoRouter
import app.session.SessionState
import app.trade.controller.ControllerDelegate
import com.banking.bankinglibrary.activities.LoginActivity
import com.banking.bankinglibrary.activities.XSellActivity
import com.banking.bankinglibrary.notifications.ns.NSCoordinator
import com.banking.bankinglibrary.utils.SessionTimer
import com.banking.bankinglibrary.utils.Utils
import com.banking.bankinglibrary.worker.LogoutWorker
import com.banking.landaro.controllers.LandaRoController
import com.banking.core.commands.OnDotSessionsCommand
import com.banking.core.commands.ResponseCache
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.OndotSessionsResponse
import com.google.firebase.messaging.RemoteMessage
import com.beltera.mcs.CardAppActivityLifeCycleCallback
import com.beltera.mcs.CardAppLifeCycleOwner
import com.beltera.mcs.sdk.CardAppConfiguration
import com.beltera.mcs.sdk.CardAppDeploymentConfiguration
import com.beltera.mcs.sdk.CardAppDeviceConfiguration
import com.beltera.mcs.sdk.CardAppError
import com.beltera.mcs.sdk.CardAppNotificationData
import com.beltera.mcs.sdk.CardAppResult
import com.beltera.mcs.sdk.CardAppSDK
import com.beltera.mcs.sdk.CardAppScreenParams
import com.beltera.mcs.sdk.CardAppServerConfiguration
import com.beltera.mcs.sdk.CardAppUserConfiguration
import logging.Logger
import java.nio.charset.Charset
import java.util.UUID

/**
 * Card Hub entry point built on the OnDot Card App SDK.
 *
 *   - One-process singleton.
 *   - Notification data is kept from the launch intent until the card app is launched.
 *   - The single listener (`landaRoListener`) lets the card-hub
 *     presentation controller react to lifecycle events.
 *   - An invalid or expired token sends the user back to XSell/Login.
 */
object LandaRoManager {

    /**
     * Only one listener is kept, so a later call to `setLandaRoListener` replaces the earlier one;
     * every listener callback here uses `?.`, so nothing is reported while it is unset.
     */
    private var landaRoListener: LandaRoListener? = null
    /**
     * Set from a launch intent and cleared when a launch completes or fails, so a notification
     * payload is used for one launch only.
     */
    private var notificationData: CardAppNotificationData? = null
    /**
     * Set only by callers through `setShowingLandaRo`; no logic in this object reads it.
     */
    private var showingLandaRo = false

    interface LandaRoListener {
        fun onReady()
        fun onError(message: String)
        fun onFragmentAttached(params: Parcelable)
    }

    fun setLandaRoListener(landaRoListener: LandaRoListener) {
        this.landaRoListener = landaRoListener
    }

    fun setShowingLandaRo(isShowingLandaRo: Boolean) {
        showingLandaRo = isShowingLandaRo
    }

    fun isShowingLandaRo(): Boolean = showingLandaRo

    fun getLandaRoListener(): LandaRoListener? = landaRoListener

    // ── MCS App launched by push notification ────────────────────────────

    fun consumeNotificationIntent(intent: Intent): Boolean {
        // Returns true only when the extra is present; the stored value can still be null, because
        // the cast allows null.
        return if (intent.hasExtra("cardAppNotificationData")) {
            notificationData = intent.getSerializableExtra("cardAppNotificationData")
                as CardAppNotificationData?
            true
        } else false
    }

    fun handleNotification(context: Context, launchIntent: Intent, remoteMessage: Any) {
        if (isSdkInitialized()) {
            // Forwards nothing before the SDK is initialized; the caller must pass a
            // `RemoteMessage`, since it is cast without a check.
            CardAppSDK.getInstance().onNotificationReceived(context, launchIntent, remoteMessage as RemoteMessage)
        }
    }

    fun getNotificationData(): CardAppNotificationData? = notificationData

    fun setNotificationData(value: CardAppNotificationData?) {
        notificationData = value
    }

    fun handleScreenParams(extras: Bundle, result: (Fragment) -> Unit) {
        // Does nothing when the bundle has no screen params; otherwise it builds the SDK fragment
        // and hands it to `result` synchronously.
        extras.getParcelable<Parcelable>("sdk_screen_param")?.let { params ->
            result(CardAppSDK.getInstance().getFragmentView(params as CardAppScreenParams))
        }
    }

    fun getSdkResources(resources: Resources, context: Context): Resources =
        CardAppSDK.getInstance().getSDKRes(resources, context)

    // ── Pre-warming and SDK lifecycle ────────────────────────────────────

    fun prefetchSession(app: Application) {
        // Both startup entry points return early when the feature is off, so the SDK is never
        // initialized and `openLandaRo` reports an error instead.
        if (Utils.isLandaRoEnabled().not()) return
        requestSessions(
            app.applicationContext,
            onSuccess = { initSdkOnSessionSuccess(app, it) },
            onFailed = ::ignoreSessionError
        )
    }

    fun registerLifecycleCallbacks(app: Application) {
        if (Utils.isLandaRoEnabled().not()) return
        app.registerActivityLifecycleCallbacks(CardAppActivityLifeCycleCallback())
        ProcessLifecycleOwner.get().lifecycle.addObserver(CardAppLifeCycleOwner())
    }

    private fun initSdkOnSessionSuccess(application: Application, r: OndotSessionsResponse) {
        initializeSdk(application, r.appToken, r.fiToken, r.domain)
    }

    private fun ignoreSessionError(@Suppress("UNUSED_PARAMETER") r: ErrorResponse) {
        // Prefetch failures are ignored.
    }

    fun requestSessions(
        context: Context,
        onSuccess: (OndotSessionsResponse) -> Unit,
        onFailed: (ErrorResponse) -> Unit
    ) {
        // With no logged-in session, nothing is requested and neither callback ever runs.
        if (SessionState.getInstance().isLoggedIn()) {
            OnDotSessionsCommand(context, SessionCallback(onSuccess, context, onFailed)).execute()
        }
    }

    private class SessionCallback(
        private val onSuccess: (OndotSessionsResponse) -> Unit,
        private val ctx: Context,
        private val onFailure: (ErrorResponse) -> Unit
    ) : OnDotSessionsCommand.OnDotSessionsListener {

        override fun onOnDotSessionsReceived(response: OndotSessionsResponse) { onSuccess(response) }

        override fun onOnDotSessionsError(response: ErrorResponse) {
            // A stale-token error sends the user back through the logout path.
            if (response.message?.contains("Token is invalid/expired") == true) {
                // A token error goes only through the logout path; `onFailure` is not called, so
                // the caller's error handler never sees it.
                navigateToEntry(ctx)
            } else {
                onFailure(response)
            }
        }
    }

    fun clearSession() {
        // Skipped when the SDK is not initialized or the feature is off, so logout still works
        // without the SDK.
        if (isSdkInitialized() && Utils.isLandaRoEnabled()) {
            CardAppSDK.getInstance().clearCardAppSession()
        }
    }

    fun isSdkInitialized(): Boolean =
        try { CardAppSDK.getInstance() != null } catch (e: Exception) { false }

    // ── Open Card Hub ────────────────────────────────────────────────────

    fun openLandaRo(context: Context) {
        if (isSdkInitialized()) {
            // Fresh tokens are fetched for each launch instead of reusing the prefetch response.
            requestSessions(context, { r -> launchCardApp(context, r) }, { e -> reportError(context, e) })
        } else {
            landaRoListener?.onError(context.getString(R.string.no_data_try_again_title))
        }
    }

    fun launchCardApp(context: Context, response: OndotSessionsResponse) {
        // Expects at least one entry in the response; only the first one supplies the user
        // configuration.
        val list = response.responseDataList[0]
        val user = buildUserConfiguration(list.subscriberReferenceId, list.ssoPayload)

        val token = NSCoordinator.getCustomerId()
        // Logs only whether a token exists, never its value.
        Logger.log("FCM TOKEN:: " + (if (token == null) "null" else "****"))
        // Without a token, device registration is skipped but the launch still goes ahead.
        if (token != null) {
            val deviceConfig = CardAppDeviceConfiguration.builder()
                .appIcon(R.drawable.icon)
                .deviceUniqueId(getDeviceId(context))
                .pushNotificationToken(token)
                .build()
            CardAppSDK.getInstance()
                .updateDevice(context, deviceConfig) { result -> ignoreResult(result) }
        }

        landaRoListener?.onReady()
        // The session timer is scheduled before launch; `CardAppLaunchHandler` restarts it and
        // sets its expiry listener once the launch completes.
        SessionTimer.getInstance().scheduleTimer()

        // A stored payload picks the notification launch; otherwise a plain launch runs.
        notificationData?.let { payload ->
            CardAppSDK.getInstance().launchForNotification(context, user, payload)
        } ?: CardAppSDK.getInstance().launch(context, user)
    }

    /** The result of updating the device is ignored. */
    private fun ignoreResult(@Suppress("UNUSED_PARAMETER") result: CardAppResult) {}

    private fun reportError(context: Context, e: ErrorResponse) {
        // The server message is used when present; otherwise the generic network-error string is
        // used.
        landaRoListener?.onError(e.message ?: context.getString(R.string.no_data_network_error))
    }

    // ── Session invalidation → re-login ──────────────────────────────────

    fun navigateToEntry(context: Context) {
        clearSession()
        // Clears the cached responses together with the SDK session, so no previous-user data is
        // left for the next login.
        ResponseCache.clear()
        // With cross-sell enabled, only XSell is opened; the logout worker and Login are skipped.
        if (Utils.isCrossSellEnabled()) {
            context.startActivity(createLaunchIntent(context, XSellActivity::class.java))
        } else {
            val cons = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            // The logout worker is only queued while the app is in the foreground, and the network
            // constraint delays it until a connection exists.
            if (Utils.isAppInForeground()) {
                val request = OneTimeWorkRequest.Builder(LogoutWorker::class.java)
                    .setConstraints(cons).build()
                // With the unique name and KEEP, repeated invalidations while a logout is pending
                // or running add no second worker.
                WorkManager.getInstance(Utils.getApplicationContext()).enqueueUniqueWork(
                    "landaro-logout",
                    ExistingWorkPolicy.KEEP,
                    request
                )
            }
            // Login opens whether or not the worker was queued.
            context.startActivity(createLaunchIntent(context, LoginActivity::class.java))
        }
    }

    private fun initializeSdk(
        application: Application,
        appToken: String,
        fiToken: String,
        domain: String
    ) {
        // The SDK is only set up when the manifest carries a Google Maps API key.
        val googleApiKey = application.packageManager
            .getApplicationInfo(application.packageName, PackageManager.GET_META_DATA)
            .metaData
            .getString("com.google.android.geo.API_KEY")
            ?.takeIf { it.isNotEmpty() }
            ?: return

        val deviceId = getDeviceId(application)
        val deployment = CardAppDeploymentConfiguration.builder()
            .appToken(appToken)
            .fiToken(fiToken)
            .deploymentToken(application.getString(R.string.app_token))
            .googleAPIKey(googleApiKey)
            .build()
        val server = CardAppServerConfiguration.builder()
            .endPoint("$domain/fiserver")
            .disableSSL(false)
            .publicKeys(null)
            .build()
        val device = CardAppDeviceConfiguration.builder()
            .appIcon(R.drawable.icon)
            .deviceUniqueId(deviceId)
            .pushNotificationToken(NSCoordinator.getCustomerId() ?: "")
            .build()

        val config = CardAppConfiguration.builder(application)
            .deploymentConfiguration(deployment)
            .serverConfiguration(server)
            .deviceConfiguration(device)
            .appBranding(null)
            .appADABranding(null)
            .isMultiUserModeEnabled(true)
            .build()

        // The launch listener and navigation type are set before `initialize`, so they apply to
        // the instance that it creates.
        CardAppSDK.setCardAppLaunchListener(CardAppLaunchHandler(application))
        CardAppSDK.setNavigationType(0)
        CardAppSDK.initialize(application, config, CardAppInitHandler(application))
        // The session listener is set on the instance obtained after `initialize` is called.
        CardAppSDK.getInstance().setSessionListener(CardAppSessionHandler(application))
    }

    fun buildUserConfiguration(referenceId: String, ssoPayload: String): CardAppUserConfiguration =
        CardAppUserConfiguration.builder()
            .subscriberReferenceId(referenceId)
            .ssoPayload(ssoPayload)
            .build()

    @Synchronized
    fun getDeviceId(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)!!
        // A name-based UUID of the Android ID, so the same device ID always maps to the same value
        // across runs and across both places it is sent.
        return UUID.nameUUIDFromBytes(androidId.toByteArray(Charset.forName("utf8"))).toString()
    }

    /**
     * Links the three objects in a cycle: controller to router, router to delegate and delegate
     * back to controller.
     */
    fun configureControllers(controller: LandaRoController) {
        val interactor = ControllerDelegate()
        interactor.controller = controller
        val presenter = LandaRoRouter(controller)
        presenter.presenter = interactor
        controller.interactor = presenter
    }

    /** Builds an intent that restarts the given activity on top of a cleared task. */
    fun createLaunchIntent(applicationContext: Context, cls: Class<*>): Intent =
        Intent(applicationContext, cls).apply {
            // NEW_TASK allows starting from the Application context that the handlers pass in;
            // CLEAR_TOP removes activities above an existing instance of the target.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("keyRestartGroup", true)
        }

    // ── Private SDK listener implementations ─────────────────────────────

    private class CardAppLaunchHandler(private val app: Application) :
        CardAppSDK.CardAppLaunchListener {

        override fun onCardAppLaunchCompleted() {
            // Clears the payload so the next launch is a plain one.
            notificationData?.let { setNotificationData(null) }
            SessionTimer.getInstance().restartTimer()
            // Replaces any earlier timer listener, so expiry leads to `navigateToEntry` with the
            // application context.
            SessionTimer.getInstance().setListener { navigateToEntry(app) }
        }

        override fun onCardAppLaunchFailed(error: CardAppError) {
            notificationData?.let { setNotificationData(null) }
            // Failures without a message are not reported to the listener.
            error.message?.let { getLandaRoListener()?.onError(it) }
        }

        override fun exitFromCardApp() {}

        override fun attachFragmentToParent(screenParams: CardAppScreenParams?) {
            // A null screen parameter is ignored; otherwise the listener is expected to place the
            // fragment, for example through `handleScreenParams`.
            screenParams?.let { getLandaRoListener()?.onFragmentAttached(it) }
        }
    }

    private class CardAppInitHandler(private val app: Application) :
        CardAppSDK.CardAppInitializationListener {

        override fun onCardAppInitialized(cardAppSDK: CardAppSDK) {
            // The step-up listener is set here because it needs the initialized instance.
            cardAppSDK.setCardAppStepUpAuthenticationListener { completeStepUp(it) }
        }

        override fun onCardAppInitializationFailed(error: CardAppError) {
            // Only error code 5 leads to re-login; other initialization failures are ignored, and
            // `openLandaRo` still reports an error.
            if (error.errorCode == 5) {
                navigateToEntry(app)
            }
        }

        // Step-up authentication is always reported as completed.
        private fun completeStepUp(callback: CardAppSDK.StepUpAuthenticationCallback) {
            callback.onStepUpAuthenticationCompleted(true, "")
        }
    }

    private class CardAppSessionHandler(private val app: Application) :
        CardAppSDK.CardAppSessionListener {

        override fun updateHostAppSessionTime() {
            SessionTimer.getInstance().restartTimer()
        }

        override fun renewSession(callback: CardAppSDK.OnCardAppSessionCreationCallback) {
            // The SDK waits on `callback`; if no one is logged in, `requestSessions` makes no
            // request and the callback is never invoked.
            requestSessions(
                app.applicationContext,
                { createSession(callback, it) },
                { reportSessionError(app, it) }
            )
        }

        override fun onSessionTimeout() {
            navigateToEntry(app)
        }

        private fun createSession(
            callback: CardAppSDK.OnCardAppSessionCreationCallback,
            r: OndotSessionsResponse
        ) {
            val list = r.responseDataList[0]
            // Rebuilds the user from the first response entry, as `launchCardApp` does, and
            // restarts the host timer after the renewal succeeds.
            callback.onSessionCreated(buildUserConfiguration(list.subscriberReferenceId, list.ssoPayload))
            SessionTimer.getInstance().restartTimer()
        }

        private fun reportSessionError(app: Application, e: ErrorResponse) {
            // The session-renewal error reaches the listener; `callback` is not invoked on this
            // path.
            getLandaRoListener()?.onError(
                e.message ?: app.getString(R.string.no_data_network_error)
            )
        }
    }
}
