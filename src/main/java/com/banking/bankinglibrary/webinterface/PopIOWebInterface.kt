/*
 * Connects the video banking page to the video SDK through a WebView JavaScript bridge and local
 * broadcasts. Construction registers four receivers and then starts the SDK's mobile web service.
 * When the service reports ready, the customer's authentication info is broadcast, and the group
 * and web-socket broadcasts update state that the page reads back through JavaScript callbacks.
 * The hosting fragment must pass activity results to handleActivityResult and call destroy to
 * unregister the receivers.
 */
package com.banking.bankinglibrary.webinterface

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.webkit.JavascriptInterface
import android.webkit.WebView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.JSON.userConfiguration.PopIOConfiguration
import com.banking.bankinglibrary.utils.SessionTimer
import com.financialtown.ft_sdk.FTActivityRequestCode
import com.financialtown.ft_sdk.FTActivityResultCode
import com.financialtown.ft_sdk.FTAuthenticationInfo
import com.financialtown.ft_sdk.FTRatingsActivity
import com.financialtown.ft_sdk.FTTermsAndConditionsActivity
import com.financialtown.ft_sdk.FTVideoActivityInfo
import com.financialtown.ft_sdk.FT_MobileWebService
import com.google.gson.Gson
import com.google.gson.JsonObject

import java.io.InputStreamReader
import java.util.stream.Collectors

import config.ConfigLoader
import com.banking.bankinglibrary.components.errorhandler.ErrorStatusFactory
import errorstatus.PopIOErrorStatusFactory
import ftsdk.FTBroadcasts
import ftsdk.FTSdkSettings
import logging.Logger as AppLogger
import app.session.SessionState
import app.ui2.BankingFragment

/**
 * JavaScript bridge between the PopIO web page and the FT video SDK.
 */
class PopIOWebInterface(private val fragment: BankingFragment, private val webView: WebView) {

    /**
     * Written from the web-socket broadcast and read in startVideoCall on the JavaScript bridge
     * thread, hence volatile; it stays false until the first status broadcast arrives.
     */
    @Volatile
    private var webSocketConnected = false
    /**
     * Holds the latest groups from the SDK; it stays null until the first groups broadcast, and
     * until then getAvailableGroups sends nothing.
     */
    private var availableGroups: Map<String, String>? = null
    private val gson = Gson()
    /**
     * requireContext and requireActivity throw if the fragment is not attached, so this object can
     * only be built while it is attached.
     */
    private val localBroadcastManager: LocalBroadcastManager = LocalBroadcastManager.getInstance(fragment.requireContext())
    private val errorStatusFactory: PopIOErrorStatusFactory = ErrorStatusFactory.get(PopIOErrorStatusFactory::class.java)
    /**
     * Null when the activity is not an IFSActivityController; every error display below then does
     * nothing because of the safe calls.
     */
    private val controller: IFSActivityController? = fragment.requireActivity() as? IFSActivityController

    /**
     * A null intent or a missing success extra counts as failure; only true leads to sending the
     * authentication info.
     */
    private val mobileWebServiceAvailable = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.getBooleanExtra("success", false) ?: false) {
                AppLogger.debug("MobileWebService is ready")
                sendAuthenticationInfo()
            } else {
                AppLogger.debug("MobileWebService failed start")
                controller?.showErrorStatus(errorStatusFactory.genericError(ErrorStatus.Action.DISMISS))
            }
        }
    }

    /**
     * Success is only logged; failure logs the SDK's error message and shows a dismissable generic
     * error.
     */
    private val authenticationResponseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.getBooleanExtra("authentication_success", false) ?: false) {
                AppLogger.debug("Authentication Successful")
            } else {
                val errorMessage = intent!!.getStringExtra("error_message")
                AppLogger.debug("Authentication Failed - $errorMessage")
                controller?.showErrorStatus(errorStatusFactory.genericError(ErrorStatus.Action.DISMISS))
            }
        }
    }

    private val webSocketReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Each broadcast overwrites the flag, so a later disconnected status blocks new calls
            // again.
            webSocketConnected = FTBroadcasts.getWebSocketStatus(intent)
            AppLogger.debug("Web Socket status received")
        }
    }

    private var groupReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            availableGroups = FTBroadcasts.getGroups(intent)
            AppLogger.debug("Groups received")
            // Groups are pushed to the page as soon as they arrive; a null result is sent as an
            // empty map, which gives the page {}.
            sendAvailableGroups(availableGroups ?: HashMap())
        }
    }

    /**
     * The receivers are registered before the service is started, so the broadcasts that follow
     * from its start have a listener. The logo and brand colour are set on the shared SDK settings
     * before any SDK screen opens.
     */
    init {
        FTSdkSettings.getInstance().headerLogoRes = R.drawable.icon_login_header_logo
        FTSdkSettings.getInstance().brandColorRes = R.color.FI_Color
        localBroadcastManager.registerReceiver(groupReceiver, IntentFilter(""))
        localBroadcastManager.registerReceiver(mobileWebServiceAvailable, IntentFilter(FTBroadcasts.ACTION_MOBILE_WEB_SERVICE_READY))
        localBroadcastManager.registerReceiver(authenticationResponseReceiver, IntentFilter(FTBroadcasts.ACTION_AUTHENTICATION_RESPONSE))
        localBroadcastManager.registerReceiver(webSocketReceiver, IntentFilter(""))
        fragment.requireContext().startService(Intent(fragment.requireContext(), FT_MobileWebService::class.java))
    }

    /**
     * Lets the page ask again for groups it may have missed. The result arrives through
     * receiveAvailableGroups, not as a return value.
     */
    @JavascriptInterface
    fun getAvailableGroups() {
        val groups = availableGroups
        if (groups != null) {
            sendAvailableGroups(groups)
        }
    }

    /**
     * Reads the raw SDK config JSON, adds displayBanner and displayDropDown from the app
     * configuration and passes it to the page inside a single-quoted string, e.g.
     * loadFTConfigSuccess('{...,"displayBanner":true,"displayDropDown":false}'). Any exception
     * thrown in the block calls loadFTConfigFailure with an errorMessage object instead.
     */
    @JavascriptInterface
    fun loadFTConfig() {
        try {
            val configuration = ConfigLoader.get(PopIOConfiguration::class.java)
            val stream = fragment.resources.openRawResource(R.raw.ft_sdk_config)
            val config = InputStreamReader(stream).use { reader ->
                val jsonReader = gson.newJsonReader(reader)
                gson.fromJson<JsonObject>(jsonReader, JsonObject::class.java)
            }
            config.addProperty("displayBanner", configuration.getDisplayBannerEnabled())
            config.addProperty("displayDropDown", configuration.getDisplayDropDownEnabled())
            evaluateJavascript("loadFTConfigSuccess('" + gson.toJson(config) + "')")
        } catch (e: Exception) {
            val error = JsonObject()
            error.addProperty("errorMessage", "Unable to load ft_sdk_config file")
            AppLogger.error("Unable to load ft_sdk_config file", e)
            evaluateJavascript("loadFTConfigFailure('" + gson.toJson(error) + "')")
        }
    }

    /**
     * Runs only after the web service reports ready, using the session's challenge code as the
     * token; the SDK answers through authenticationResponseReceiver.
     */
    private fun sendAuthenticationInfo() {
        val container = SessionState.getInstance().getFiCustomer()
        val info = FTAuthenticationInfo()
        info.firstName = container.person.personName.firstName
        info.lastName = container.person.personName.lastName
        info.emailAddress = container.emailAddress
        info.authenticationToken = SessionState.getInstance().getChallengeCode()
        val intent = Intent("")
        intent.putExtra("info", info)
        localBroadcastManager.sendBroadcast(intent)
    }

    /**
     * Bridge methods run off the WebView's thread, so the script is posted to it; the script's
     * result is discarded.
     */
    private fun evaluateJavascript(javascript: String) {
        webView.post { webView.evaluateJavascript(javascript, null) }
    }

    /**
     * Must be called when the fragment goes away, so the receivers stop holding this object; one
     * last broadcast is sent afterwards.
     */
    fun destroy() {
        localBroadcastManager.unregisterReceiver(groupReceiver)
        localBroadcastManager.unregisterReceiver(mobileWebServiceAvailable)
        localBroadcastManager.unregisterReceiver(authenticationResponseReceiver)
        localBroadcastManager.unregisterReceiver(webSocketReceiver)
        localBroadcastManager.sendBroadcast(Intent(""))
    }

    private fun createVideoActivityInfo(): FTVideoActivityInfo {
        val container = SessionState.getInstance().getFiCustomer()
        val info = FTVideoActivityInfo()
        info.firstName = container.person.personName.firstName
        info.lastName = container.person.personName.lastName
        info.emailAddress = container.person.emailAddress
        return info
    }

    // Each group's value is a JSON string; it is parsed before the groups are handed to the page.
    private fun sendAvailableGroups(groupsAvailable: Map<String, String>) {
        // For example, a key g1 whose value is the text {"name":"A"} reaches the page as
        // receiveAvailableGroups('{"g1":{"name":"A"}}').
        val groups = groupsAvailable.entries.stream().collect(
            Collectors.toMap(
                { entry: Map.Entry<String, String> -> entry.key },
                { entry: Map.Entry<String, String> -> gson.fromJson(entry.value, Map::class.java) }
            )
        )
        evaluateJavascript("receiveAvailableGroups('" + gson.toJson(groups) + "')")
    }

    @JavascriptInterface
    fun startVideoCall(personGroupId: String) {
        // Without a connected web socket the call is refused with an error before anything else
        // happens.
        if (!webSocketConnected) {
            controller?.showErrorStatus(errorStatusFactory.webSocketUnavailable())
            return
        }
        val intent = Intent(fragment.requireContext(), FTTermsAndConditionsActivity::class.java)
        val info = createVideoActivityInfo()
        info.personGroupId = personGroupId
        intent.putExtra("info", info)
        // The session timer is paused while the SDK screens are in front; handleActivityResult
        // resumes it.
        SessionTimer.getInstance().pause()
        fragment.startActivityForResult(intent, FTActivityRequestCode.TERMS.value)
    }

    /**
     * Receives the results of both the terms and the ratings activities. The timer resumes first.
     * A successful video connection pauses it again and opens the ratings screen, each of the
     * three failure codes shows its own error, and any other code is only logged.
     */
    fun handleActivityResult(resultCode: Int) {
        SessionTimer.getInstance().resume()
        when (FTActivityResultCode.fromCode(resultCode)) {
            FTActivityResultCode.VIDEO_CONNECTION_SUCCESS -> {
                SessionTimer.getInstance().pause()
                fragment.startActivityForResult(
                    Intent(fragment.requireContext(), FTRatingsActivity::class.java),
                    FTActivityRequestCode.RATING.value
                )
            }
            FTActivityResultCode.TERMS_AND_CONDITIONS_REJECTED -> controller?.showErrorStatus(errorStatusFactory.termsRejected())
            FTActivityResultCode.VIDEO_NO_SUPPORT -> controller?.showErrorStatus(errorStatusFactory.videoNotSupported())
            FTActivityResultCode.VIDEO_CONNECTION_FAILURE -> controller?.showErrorStatus(errorStatusFactory.videoConnectionFailed())
            else -> AppLogger.debug("Unhandled Pop IO Result code: $resultCode")
        }
    }
}
