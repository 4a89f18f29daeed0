/*
 * Lets the hosted web page register, sync and delete this device's push destination, and read or
 * toggle Pulsate notifications, through methods exposed to JavaScript. Registration and deletion
 * finish asynchronously: PushRegistrar starts the work, and NSCoordinator reports back through the
 * NSListener callbacks that this bridge subscribes to on creation. Every outcome goes back to the
 * page as a JavaScript call built by the send methods and run by postJavascript on the WebView's
 * thread. dispose must be called when the bridge is finished so that the coordinator stops calling
 * it.
 */
package com.banking.bankinglibrary.webinterface

import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.banking.bankinglibrary.notifications.ns.Destination
import com.banking.bankinglibrary.notifications.ns.NSCoordinator
import com.banking.bankinglibrary.notifications.ns.NSListener
import com.banking.bankinglibrary.utils.Utils
import app.notifications.destination.DestinationHelper
import logging.Logger
import app.push2.PulsateSetup
import app.push.PushRegistrar
import app.session.SessionState
import accounts.details.SubscriptionPresenter

class PushDestinationBridge(val context: Context, val webView: WebView) : NSListener {
    
    val listeners = SubscriptionPresenter()
    /**
     * This is a shared coordinator instance, and init adds this bridge as a listener. Callbacks
     * for every tag reach it until dispose removes it.
     */
    val nsCoordinator: NSCoordinator = NSCoordinator.getOrCreateInstance()

    init {
        nsCoordinator.addListener(this)
    }

    /**
     * Only DELETE is routed to the delete result. Every other tag, including null, is treated as a
     * registration outcome.
     */
    override fun onNotificationSuccess(tag: NSCoordinator.NSEnum?) {
        if (tag == NSCoordinator.NSEnum.DELETE) {
            Logger.appLogger.info("deletePushDestination completed successfully")
            sendDeleteResult(true)
        } else {
            handleRegisterSuccess(tag)
        }
    }

    override fun onNotificationError(tag: NSCoordinator.NSEnum?) {
        if (tag == NSCoordinator.NSEnum.DELETE) {
            Logger.appLogger.warn("deletePushDestination completed with an error")
            sendDeleteResult(false)
        } else {
           handleRegisterFailure(tag);
        }
    }

    @JavascriptInterface
    fun registerPushDestination() {
        // When a customer id is present, setup runs at once. Otherwise a token is requested first,
        // and setup runs only if that task succeeds. A failed task posts nothing to the page.
        if (!Utils.isBlank(NSCoordinator.getCustomerId())) {
            setupPushDestination()
        } else {
            Logger.appLogger.info("Device toke does not exist. Enabling FCM.")
            PushRegistrar.requestTokenWith(context) { task ->
                if (task.isSuccessful) {
                    setupPushDestination()
                }
            }
        }
    }

    @JavascriptInterface
    fun syncDestinations(destinations: Array<String>) {
        // The local destination is dropped when the page's list does not contain it. For example,
        // with destinations ["a","b"] and a stored id "c", navigateToDestination is called with
        // "c" and then the preferences are cleared.
        if(PushRegistrar.hasDestination() &&
                !destinations.contains(PushRegistrar.getUserFCMDestinationId()))
        {
            DestinationHelper.navigateToDestination(PushRegistrar.getUserFCMDestinationId())
            PushRegistrar.clearPreferences()
        }
    }

    @JavascriptInterface
    fun deletePushDestination(destinationId: String) {
        // Only this device's own destination is handled here; any other id is answered false at
        // once. For a matching id nothing is posted here, since a true result is only sent from
        // onNotificationSuccess with the DELETE tag.
        if(destinationId != PushRegistrar.getUserFCMDestinationId()) {
            sendDeleteResult(false)
        }
        else {
            PushRegistrar.resendDestination()
        }
    }

    @JavascriptInterface
    fun getPulsateStatus() {
        val responseStatus: String

        // "disabled" takes priority. The manager is only consulted when marketing notifications
        // are on and TIN is not enabled.
        if(!Utils.isMarketingNotificationsEnabled() || SessionState.getInstance().isTinEnabled) {
            responseStatus = "disabled"
        }
        else {
            responseStatus = if(PulsateSetup.requireManager().isActive) "active" else "inactive"
        }
        sendPulsateStatus(responseStatus)
    }

    @JavascriptInterface
    fun togglePulsate(isOn: Boolean) {
        if(Utils.isMarketingNotificationsEnabled()) {
            PulsateSetup.requireManager().setNotificationsEnabled(isOn)
            sendTogglePulsateResult(true)
        } else {
            sendTogglePulsateResult(false)
        }
    }

    fun sendPulsateStatus(responseStatus: String) {
        postJavascript("returnPulsateStatus('" + responseStatus + "')")
    }

    fun sendTogglePulsateResult(responseStatus: Boolean) {
        postJavascript("togglePulsateComplete('" + responseStatus + "')")
    }

    fun handleRegisterSuccess(tag: NSCoordinator.NSEnum?) {
        // Sends the stored destination as an object literal, or the literal null when
        // findDestination returns no match.
        val destinationIdOrJson = PushRegistrar.getUserFCMDestinationId()
        sendRegisterResult(tag, destinationToJson(DestinationHelper.findDestination(destinationIdOrJson)))
    }

    fun handleRegisterFailure(tag: NSCoordinator.NSEnum?) {
        sendRegisterError("NS Failure with tag " + tag)
    }
    
    fun setupPushDestination(){
            val logger = Logger.appLogger
            logger.info("Setting up push destination for device...")
            // An existing destination is answered at once with EXISTING and no object. Otherwise,
            // a false return from syncPendingDestination reports an UPDATE failure, and a true
            // return leaves the result to the coordinator callbacks.
            if(PushRegistrar.hasDestination()) {
                logger.info("Push destination " + PushRegistrar.getUserFCMDestinationId() + " already exists... ")
                sendRegisterResult(NSCoordinator.NSEnum.EXISTING)
            } else {
                if(!PushRegistrar.syncPendingDestination()) {
                    handleRegisterFailure(NSCoordinator.NSEnum.UPDATE)
                }
        }
    }
           
    fun sendRegisterError(errorMsg: String) {
        Logger.appLogger.warn("registerPushDestination completed with an error: $errorMsg")
        postJavascript("registerPushDestinationError('$errorMsg')")
    }
    
    fun sendRegisterResult(tag: NSCoordinator.NSEnum?, response: String? = null) {
        Logger.appLogger.info("registerPushDestination completed successfully: $tag")
        // The response is inserted unquoted as a JavaScript value, so a null response becomes
        // null. For example, the output is registerPushDestinationResult('EXISTING', null).
        val cmdString = "registerPushDestinationResult('${tag?.name}', $response)"
        postJavascript(cmdString)
    }

    fun sendDeleteResult(succesful: Boolean){
        val cmdString = "deletePushDestinationComplete($succesful)"
        postJavascript(cmdString)
    }

    fun postJavascript(javascript: String) {
        // JavascriptInterface methods run off the UI thread, so evaluation is queued onto the
        // WebView's own thread.
        webView.post {
           webView.evaluateJavascript(javascript, null)
        }
    }
    
    fun dispose() {
        // Without this call the coordinator keeps a reference to the bridge and its WebView.
        nsCoordinator.removeListener(this)
        listeners.unregister()
    }

    fun destinationToJson(destination: Destination?): String? {
        if(destination != null){
            // Builds a JavaScript object literal with single-quoted values rather than strict
            // JSON, e.g. {contactId: '12',contactInfo: 'phone',protocol: 'x'}.
            return "{contactId: '" + destination.getId() + "'," +
                    "contactInfo: '" + destination.getName() + "'," +
                    "protocol: '" + destination.protocol.mValue + "'}"
        }
        else{
            return null
        }
    }
}
