/*
 * Connects the web page to a push-provisioning SDK. JavaScript calls initialize,
 * getSupportedWallets and startCardProvisioning with JSON strings, which are parsed into SDK
 * requests. The SDK answers asynchronously through the listener overrides here, and each answer is
 * serialized with Gson and passed to a same-named page function via callJs. All failures are
 * funnelled through reportError into processError. initialize must run first, because the other
 * two calls dereference provisioningInterface with !!.
 */
package com.banking.bankinglibrary.webinterface

import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.banking.bankinglibrary.controller.IFSActivityController
import com.google.gson.Gson
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppConfig
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCore
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppEnvironment
import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningRequest
import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPInitResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletCode
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletRequest
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningInterface
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningInterfaceFactory
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningListener
import logging.Logger
import org.json.JSONObject
import text.TextHelper
import app.ui2.BankingFragment

class VisaPushProvisioningBridge(val fragment: BankingFragment, val webView: WebView, val context: Context) : VisaPushProvisioningListener {

    /**
     * This stays null until initialize gets past configuration. Calling startCardProvisioning or
     * getSupportedWallets before then throws NullPointerException on the bridge thread.
     */
    var provisioningInterface : VisaPushProvisioningInterface? = null
    val gson = Gson()
    val activityController: IFSActivityController? = fragment.requireActivity() as? IFSActivityController

    @JavascriptInterface
    fun initialize (vpInitRequestJson: String) {
        try {
            val jsonObject = JSONObject(vpInitRequestJson)
            val appId = jsonObject.getString("appId")
            // Only a value that normalizes to "production" selects Production. Anything else, such
            // as "staging", selects Sandbox.
            val environment = if (TextHelper.normalize(jsonObject.getString("environment")) == "production") VisaInAppEnvironment.Production else VisaInAppEnvironment.Sandbox
            val vpConfig = VisaInAppConfig(environment, appId)
            // Configuration precedes creating the interface. This bridge is passed as the
            // listener, so every result arrives through the overrides below.
            VisaInAppCore.configure(context, vpConfig)
            provisioningInterface = VisaPushProvisioningInterfaceFactory.createPushProvisioningInterface(this)
            Logger.appLogger.info("Initializing")
            provisioningInterface!!.initialize()
        } catch (e: Exception) {
            // A missing appId or environment key skips configuration entirely, and the page
            // receives no callback.
            Logger.appLogger.error(e, "There was an error parsing VPInitRequest json")
        }
    }

    override fun initializationSuccess(pushProvisioningInterface: VisaPushProvisioningInterface, response: VPInitResponse) {
        Logger.appLogger.info("Initialization successful!")
        val jsonString = gson.toJson(response)
        callJs("initializationSuccess", jsonString)
    }

    override fun initializationFailure(pushProvisioningInterface: VisaPushProvisioningInterface, error: VPError) {
        reportError("Initialization Failure", error)
    }

    /**
     * This is the shared failure path for initialization, provisioning and wallet lookup. The
     * page's processError gets only the serialized VPError, not the tag.
     */
    fun reportError(errorTag: String, vpError: VPError) {
        Logger.appLogger.warn("$errorTag: ${vpError.description}")
        val jsonString = gson.toJson(vpError)
        callJs("processError", jsonString)
    }

    override fun cardProvisioningSuccess(pushProvisioningInterface: VisaPushProvisioningInterface, response: VPCardProvisioningResponse) {
        Logger.appLogger.info("Card provisioning successful!")
        val jsonString = gson.toJson(response)
        callJs("cardProvisioningSuccess", jsonString)
    }

    override fun cardProvisioningFailure(pushProvisioningInterface: VisaPushProvisioningInterface, error: VPError) {
        reportError("Card Provisioning Failure", error)
    }

    @JavascriptInterface
    fun startCardProvisioning(vpCardProvisioningRequestJson: String) {
        var vpCprer: VPCardProvisioningRequest
        // Declared outside the try, so the fallback request keeps a walletName already read before
        // a later exception, and is otherwise empty.
        var walletName = ""
        try {
            val jsonObject = JSONObject(vpCardProvisioningRequestJson)
            val walletCodeStr = jsonObject.getString("walletCode")
            walletName = jsonObject.getString("walletName")
            // Any other wallet code only logs a message and keeps this same default.
            var walletCodeVal = VPSupportedWalletCode.GooglePayPushProvision
            if(TextHelper.normalize(walletCodeStr) == "googlepaypushprovision") {
                walletCodeVal = VPSupportedWalletCode.GooglePayPushProvision
            } else {
                Logger.appLogger.info("Invalid wallet code provided, using default wallet code")
            }
            vpCprer = VPCardProvisioningRequest(walletCodeVal, walletName)
        } catch (e: Exception) {
            Logger.appLogger.error(e, "There was an error parsing VPCardProvisioningRequest json")
            // A parse failure does not stop provisioning: a request with the default code is still
            // sent.
            vpCprer = VPCardProvisioningRequest(VPSupportedWalletCode.GooglePayPushProvision, walletName)
        }
        Logger.appLogger.info("Starting card provisioning")
        provisioningInterface!!.startCardProvisioning(context, vpCprer)
    }

    @JavascriptInterface
    fun getSupportedWallets(vpSupportedWalletRequestJson: String) {
        var vpSupportedWalletRequest: VPSupportedWalletRequest
        try {
            val jsonObject = JSONObject(vpSupportedWalletRequestJson)
            val encryptedPayload = jsonObject.getString("encryptedPayload")
            vpSupportedWalletRequest = VPSupportedWalletRequest(encryptedPayload)
        } catch (e: Exception) {
            Logger.appLogger.error(e, "There was an error parsing VPSupportedWalletRequest json")
            // Parse failure still sends a request, built with an empty payload.
            vpSupportedWalletRequest = VPSupportedWalletRequest("")
        }
        Logger.appLogger.info("Getting supported wallets")
        provisioningInterface!!.getSupportedWallets(vpSupportedWalletRequest)
    }

    override fun supportedWalletSuccess(pushProvisioningInterface: VisaPushProvisioningInterface, response: VPSupportedWalletResponse) {
        Logger.appLogger.info("Supported wallets successful!")
        val jsonString = gson.toJson(response)
        callJs("supportedWalletSuccess", jsonString)
    }

    override fun supportedWalletFailure(pushProvisioningInterface: VisaPushProvisioningInterface, error: VPError) {
        reportError("Supported Wallet Failure", error)
    }

    fun callJs(functionName: String, jsonParam: String) {
        webView.post {
            // The JSON is wrapped in single quotes, so the page function receives a string, e.g.
            // processError('{"description":"..."}');.
            webView.evaluateJavascript("$functionName('$jsonParam');", null)
        }
    }
}
