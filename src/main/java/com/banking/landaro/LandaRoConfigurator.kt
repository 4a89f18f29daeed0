/*
 * Wires the host banking app to the CardAppSDK card SDK. setupCardApp runs first with the
 * Application: when the card hub flag is on, it fetches session data through OndotSessionsTask,
 * builds the device, branding, deployment and server configuration, initializes the SDK and
 * attaches a session listener. launchWithSsoPayload later fetches a fresh SSO payload and opens
 * the SDK UI, either normally or for the pending notificationData. Errors reach the host through
 * the optional listener, and SDK session events refresh the host SessionManager so both session
 * timers stay in step.
 */
package com.banking.landaro

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Parcelable
import android.provider.Settings

import callbacks.CardAppLaunchHandler
import callbacks.ResponseCallback

import com.banking.bankinglibrary.activities.LoginActivity
import com.banking.bankinglibrary.activities.XSellActivity
import com.banking.bankinglibrary.notifications.ns.NSCoordinator
import com.banking.bankinglibrary.services.LogoutService
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.models.response.OndotSessionsResponse
import com.beltera.mcs.sdk.CardAppBrandingConfiguration
import com.beltera.mcs.sdk.CardAppConfiguration
import com.beltera.mcs.sdk.CardAppDeploymentConfiguration
import com.beltera.mcs.sdk.CardAppDeviceConfiguration
import com.beltera.mcs.sdk.CardAppError
import com.beltera.mcs.sdk.CardAppNotificationData
import com.beltera.mcs.sdk.CardAppSDK
import com.beltera.mcs.sdk.CardAppServerConfiguration
import com.beltera.mcs.sdk.CardAppUserConfiguration

import session.SessionManager

import tasks.OndotSessionsTask

import app.branding.theme.ThemeColors

import java.nio.charset.Charset
import java.util.UUID

object LandaRoConfigurator {

    /**
     * When non-null, the next successful launchWithSsoPayload opens the SDK with
     * launchForNotification instead of a plain launch; that method does not clear it, so a value
     * stays in effect until other code resets it.
     */
    public var notificationData: CardAppNotificationData? = null

    /**
     * Host callback for SDK outcomes; onReady and onError are called from the session-task
     * callbacks in this object.
     */
    interface LandaRoListener {
        fun onResult(intent: Parcelable)
        fun onReady()
        fun onError(error: String)
    }

    /**
     * Optional host listener; every call site uses a safe call, so with no listener set, readiness
     * and errors are dropped silently.
     */
    var listener : LandaRoListener ? = null

    var setupDone = false

    /**
     * Needs setupCardApp to have run first, because it only proceeds when CardAppSDK.getInstance()
     * yields an instance. Otherwise it reports the no-data message at once and makes no network
     * call.
     */
    fun launchWithSsoPayload(context: Context){
        // A getInstance() that throws is treated like a null instance: the SDK counts as not
        // initialized.
        val isCardAppWrapperInitialized = try {
            CardAppSDK.getInstance() != null
        } catch (e: Exception) {
            false
        }

        if(isCardAppWrapperInitialized){

            // Only the first entry of responseDataList is used, so the response must carry at
            // least one entry; its subscriberReferenceId and ssoPayload become the user
            // configuration for the launch.
            OndotSessionsTask(context, ResponseCallback(
                success = { payload: OndotSessionsResponse ->
                    val responseData = payload.responseDataList[0]

                    val cardAppUserConfiguration = buildUserConfiguration(responseData.subscriberReferenceId,
                        responseData.ssoPayload)

                    // update Device with new push token
                    NSCoordinator.getPushToken()?.let {
                        // Runs only when a push token exists, so the SDK device record gets the
                        // current token before launch; the device id comes from getDeviceUniqueId,
                        // the same derivation setupCardApp uses.
                        val deviceConfig = CardAppDeviceConfiguration.builder()
                            .appIcon(R.drawable.icon)
                            .deviceUniqueId(getDeviceUniqueId(context))
                            .pushNotificationToken(it)
                            .build()

                        // The completion callback is empty, so an update failure neither stops the
                        // launch nor is reported.
                        CardAppSDK.getInstance().updateDevice(context, deviceConfig) { }
                    }

                    listener?.onReady()

                    SessionManager.getInstance().startSession()

                    notificationData?.let {
                        // Order matters: onReady and startSession run before the SDK UI is opened,
                        // so the host session is active while the card screens show.
                        CardAppSDK.getInstance().launchForNotification(context, cardAppUserConfiguration, it)
                    } ?: run{
                        CardAppSDK.getInstance().launch(context, cardAppUserConfiguration)
                    }

                },
                failure = {
                    listener?.onError(it.message ?: context.getString(R.string.no_data_network_error))
                }
            )).execute()

        }else{
            // Reached when the SDK has no instance, for example when setupCardApp skipped
            // initialization because the flag was off or the Maps key was absent.
            listener?.onError(context.getString(R.string.no_data_try_again_title))
        }

    }


    /**
     * creates an instance of [CardAppUserConfiguration]
     * @param referenceId is the subscriber reference id.
     * @param ssoPayload : SSO payload of the subscriber.
     */
    fun buildUserConfiguration(referenceId: String, ssoPayload: String): CardAppUserConfiguration {
        // Both launch paths and session renewal build the user configuration here, so they all
        // send the same fields to the SDK.
        return CardAppUserConfiguration.builder()
            .subscriberReferenceId(referenceId)
            .ssoPayload(ssoPayload)
            .build()
    }


    /**
     * Performs the one-time SDK setup; any failure reading the card_hub_enabled resource counts as
     * disabled, and then nothing is fetched or initialized.
     */
    fun setupCardApp(app : Application){
        val landaRoEnabled = try {
            Utils.getBoolean(com.banking.bankinglibrary.R.bool.card_hub_enabled)
        } catch (e: Exception) {
            false
        }
        if(landaRoEnabled){
            // On success, appToken, fiToken and domain from the response feed the deployment and
            // server configuration. If the manifest meta-data key com.google.android.geo.API_KEY
            // is missing or empty, the handler stops there, with no SDK initialization and no
            // error reported, and later launches then fail the instance check.
            OndotSessionsTask(
                context = app.applicationContext,
                callback = ResponseCallback(
                    success = {payload: OndotSessionsResponse ->

                        val appToken = payload.appToken
                        val fiToken = payload.fiToken
                        val encodedBaseURL = payload.domain

                        val applicationInfo = app.packageManager
                            .getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)

                        val landaRoGoogleApiKey =
                            applicationInfo.metaData.getString("com.google.android.geo.API_KEY")

                        if (landaRoGoogleApiKey.isNullOrEmpty()) {
                            //if not set, proceed without error.

                        } else {

                            // Unlike the launch path, setup always sends a device configuration; a
                            // missing push token is sent as an empty string.
                            val deviceConfig = CardAppDeviceConfiguration.builder()
                                .appIcon(R.drawable.icon)
                                .deviceUniqueId(getDeviceUniqueId(app))
                                .pushNotificationToken(NSCoordinator.getPushToken()?: "")
                                .build()

                            // The light-mode and dark-mode setters get the same theme colors, and
                            // linkTextColor is reused for edit boxes and secondary headers. Each
                            // Int goes through toHexColor, so a color 0xFF336699 becomes
                            // "#ff336699".
                            val cardAppBrand = CardAppBrandingConfiguration.builder()
                                .titleTextColor(toHexColor(ThemeColors.titleTextColor()))
                                .primaryButtonTextColor(toHexColor(ThemeColors.primaryButtonTextColor()))
                                .primaryButtonBackgroundColor( toHexColor(ThemeColors.primaryButtonBackgroundColor()))
                                .hyperLinkTextColor( toHexColor(ThemeColors.linkTextColor()))
                                .separatorLineBackgroundColor( toHexColor(ThemeColors.separatorColor()))
                                .editTextBoxColor( toHexColor(ThemeColors.linkTextColor()))
                                .appIconImageColor( toHexColor(ThemeColors.iconColor()))
                                .secondaryAnchorHeaderTextColor( toHexColor(ThemeColors.linkTextColor()))
                                .secondaryAnchorHeaderBackgroundColor( toHexColor(ThemeColors.headerBackgroundColor()))
                                .pageTitleTextColor( toHexColor(ThemeColors.pageTitleTextColor()))
                                .titleBackgroundColor( toHexColor(ThemeColors.titleBackgroundColor()))
                                .titleTextColorDarkMode(toHexColor(ThemeColors.titleTextColor()))
                                .primaryButtonTextColorDarkMode( toHexColor(ThemeColors.primaryButtonTextColor()))
                                .primaryButtonBackgroundColorDarkMode( toHexColor(ThemeColors.primaryButtonBackgroundColor()))
                                .hyperLinkTextColorDarkMode( toHexColor(ThemeColors.linkTextColor()))
                                .separatorLineBackgroundColorDarkMode( toHexColor(ThemeColors.separatorColor()))
                                .editTextBoxColorDarkMode( toHexColor(ThemeColors.linkTextColor()))
                                .appIconImageColorDarkMode( toHexColor(ThemeColors.iconColor()))
                                .secondaryAnchorHeaderTextColorDarkMode( toHexColor(ThemeColors.linkTextColor()))
                                .secondaryAnchorHeaderBackgroundColorDarkMode( toHexColor(ThemeColors.headerBackgroundColor()))
                                .pageTitleTextColorDarkMode( toHexColor(ThemeColors.pageTitleTextColor()))
                                .titleBackgroundColorDarkMode( toHexColor(ThemeColors.titleBackgroundColor()))
                                .build()

                            // Accessibility branding passed to appADABranding; it is built from
                            // exactly the same color calls as cardAppBrand.
                            val cardAppBrandADA = CardAppBrandingConfiguration.builder()
                                .titleTextColor(toHexColor(ThemeColors.titleTextColor()))
                                .primaryButtonTextColor(toHexColor(ThemeColors.primaryButtonTextColor()))
                                .primaryButtonBackgroundColor( toHexColor(ThemeColors.primaryButtonBackgroundColor()))
                                .hyperLinkTextColor( toHexColor(ThemeColors.linkTextColor()))
                                .separatorLineBackgroundColor( toHexColor(ThemeColors.separatorColor()))
                                .editTextBoxColor( toHexColor(ThemeColors.linkTextColor()))
                                .appIconImageColor( toHexColor(ThemeColors.iconColor()))
                                .secondaryAnchorHeaderTextColor( toHexColor(ThemeColors.linkTextColor()))
                                .secondaryAnchorHeaderBackgroundColor( toHexColor(ThemeColors.headerBackgroundColor()))
                                .pageTitleTextColor( toHexColor(ThemeColors.pageTitleTextColor()))
                                .titleBackgroundColor( toHexColor(ThemeColors.titleBackgroundColor()))
                                .titleTextColorDarkMode(toHexColor(ThemeColors.titleTextColor()))
                                .primaryButtonTextColorDarkMode( toHexColor(ThemeColors.primaryButtonTextColor()))
                                .primaryButtonBackgroundColorDarkMode( toHexColor(ThemeColors.primaryButtonBackgroundColor()))
                                .hyperLinkTextColorDarkMode( toHexColor(ThemeColors.linkTextColor()))
                                .separatorLineBackgroundColorDarkMode( toHexColor(ThemeColors.separatorColor()))
                                .editTextBoxColorDarkMode( toHexColor(ThemeColors.linkTextColor()))
                                .appIconImageColorDarkMode( toHexColor(ThemeColors.iconColor()))
                                .secondaryAnchorHeaderTextColorDarkMode( toHexColor(ThemeColors.linkTextColor()))
                                .secondaryAnchorHeaderBackgroundColorDarkMode( toHexColor(ThemeColors.headerBackgroundColor()))
                                .pageTitleTextColorDarkMode( toHexColor(ThemeColors.pageTitleTextColor()))
                                .titleBackgroundColorDarkMode( toHexColor(ThemeColors.titleBackgroundColor()))
                                .build()

                            // A local function that captures landaRoGoogleApiKey, app and both
                            // branding objects from the enclosing scope, so it can only be called
                            // inside this branch.
                            fun buildLandaRoConfig(
                                appToken: String,
                                fiToken: String,
                                endPoint: String,
                                disableSSL: Boolean,
                                deploymentToken: String,
                                deviceConfig: CardAppDeviceConfiguration
                            ): CardAppConfiguration {


                                val deploymentConfig = CardAppDeploymentConfiguration.builder()
                                    .appToken(appToken)
                                    .fiToken(fiToken)
                                    .deploymentToken(deploymentToken)
                                    .googleAPIKey(landaRoGoogleApiKey)
                                    .build()

                                // The SDK endpoint is the response domain with "/fiserver"
                                // appended: a domain value D becomes "D/fiserver". Public keys are
                                // passed as null.
                                val serverConfig = CardAppServerConfiguration.builder()
                                    .endPoint("$endPoint/fiserver")
                                    .disableSSL(disableSSL)
                                    .publicKeys(null)
                                    .build()



                                // Multi-user mode is switched on, and the Application is the
                                // builder context.
                                return CardAppConfiguration.builder(app)
                                    .deploymentConfiguration(deploymentConfig)
                                    .serverConfiguration(serverConfig)
                                    .deviceConfiguration(deviceConfig)
                                    .appBranding(cardAppBrand).appADABranding(cardAppBrandADA)
                                    .isMultiUserModeEnabled(true)
                                    .build()
                            }

                            // The deployment token comes from the app_token string resource, while
                            // the app and FI tokens come from the session response.
                            val cardAppConfig = buildLandaRoConfig(
                                appToken = appToken,
                                fiToken = fiToken,
                                endPoint = encodedBaseURL,
                                disableSSL = false,
                                deploymentToken = app.getString(R.string.app_token),
                                deviceConfig = deviceConfig
                            )


                            // Launch listener and navigation type are set on the companion before
                            // initialize is called.
                            val cardAppSDK = CardAppSDK.Companion

                            cardAppSDK.setCardAppLaunchListener(CardAppLaunchHandler(app))

                            cardAppSDK.setNavigationType(0)

                            // The success callback only installs a step-up handler; the failure
                            // callback is empty, so an initialization failure is not reported to
                            // listener.
                            cardAppSDK.initialize(app,
                                cardAppConfig,
                                object : CardAppSDK.CardAppInitializationListener {
                                    override fun onCardAppInitialized(cardAppSDK: CardAppSDK) {


                                        // Every step-up request is answered at once as completed,
                                        // with true and an empty string, without asking the user.
                                        cardAppSDK.setCardAppStepUpAuthenticationListener { stepUpAuthenticationCallback: CardAppSDK.StepUpAuthenticationCallback ->
                                            stepUpAuthenticationCallback.onStepUpAuthenticationCompleted(true, "")
                                        }
                                    }
                                    override fun onCardAppInitializationFailed(error: CardAppError) {

                                    }
                                })

                            // The session listener is attached through getInstance() right after
                            // the initialize call, from the same success handler.
                            val cardAppSDKInstance = CardAppSDK.getInstance()
                            cardAppSDKInstance.setSessionListener(object :
                                CardAppSDK.CardAppSessionListener {

                                // When the SDK session times out, the host app resets its
                                // navigation through restartApp.
                                override fun onSessionTimeout() {
                                    restartApp(app)
                                }

                                // Fetches a new SSO payload and hands a fresh user configuration
                                // to the SDK, then refreshes the host session. On failure the
                                // error goes to listener and onSessionCreated is never called.
                                override fun renewSession(onCardAppSessionCreationCallback: CardAppSDK.OnCardAppSessionCreationCallback) {

                                    OndotSessionsTask(
                                        context = app.applicationContext,
                                        callback = ResponseCallback(
                                            success = { payload: OndotSessionsResponse ->
                                                val responseData = payload.responseDataList[0]

                                                val cardAppUserConfiguration = buildUserConfiguration(responseData.subscriberReferenceId,
                                                    responseData.ssoPayload)

                                                onCardAppSessionCreationCallback.onSessionCreated(cardAppUserConfiguration)

                                                SessionManager.getInstance().refreshSession()
                                            },

                                            failure = {
                                                listener?.onError(it.message ?: app.getString(R.string.no_data_network_error))
                                            }
                                        ))
                                        .execute()

                                }

                                // Each SDK report of user activity extends the host session as
                                // well.
                                override fun updateHostAppSessionTime() {
                                    SessionManager.getInstance().refreshSession()
                                }
                            })

                        }

                    },

                    failure = {
                        listener?.onError(it.message ?: app.getString(R.string.no_data_network_error))
                    }
                )
            ).execute()
        }
    }



    @Synchronized
    fun getDeviceUniqueId(context: Context): String {
        val byteString = Settings.Secure.getString(
            context.contentResolver, Settings.Secure.ANDROID_ID
        ).toByteArray(Charset.forName("utf8"))
        val uuid = UUID.nameUUIDFromBytes(byteString)
        return uuid.toString()
    }

    /**
     * Integer.toHexString drops leading zeros, so full-alpha colors give eight digits
     * ("#ff336699"), while a color such as 0x00112233 gives "#112233", six digits with the alpha
     * gone.
     */
    fun toHexColor(color: Int): String{
        return "#" + Integer.toHexString(color)
    }


    /**
     * Both branches start an activity from the Application context with CLEAR_TOP and NEW_TASK.
     * NEW_TASK is required when starting an activity from a non-activity context, and CLEAR_TOP
     * drops activities above the target. Both set the extra keyRestartGroup to true.
     */
    fun restartApp(application: Application){
        /*
         * In group mode:
         * Call an intent to call XSellActivity when cardapp session times out.
         */
        if(Utils.isGroupMode()) {
            val intent = Intent(application, XSellActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("keyRestartGroup", true)
            application.startActivity(intent)
        }
        /**
         * In single mode:
         * Call an intent to login screen when cardapp session times out.
         */
        else {
            // In single mode the logout service is started before the login screen, so logout
            // begins before the user sees the login page.
            val intent1 = Intent(application, LogoutService::class.java)
            application.startService(intent1)
            val intent = Intent(application, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("keyRestartGroup", true)
            application.startActivity(intent)
        }
    }

}
