/*
 * Fetches the unsecured configuration before login and then continues branding setup. doWork
 * queues a config request and returns at once, registering this worker as the listener for that
 * request. The response arrives later in onNetworkEvent, which picks up a MessageConsumer
 * registered under AppConstants.launchTimeMillis. It then updates the stored config timestamp and
 * login image based on the result, may start a MUI branding fetch, and finally forwards the
 * message to that consumer.
 */
package com.banking.bankinglibrary.worker

import android.content.Context
import android.content.Intent
import android.os.Message
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.branding.theme.BrandingRequestCallback
import config.ConfigLoader
import logging.Logger
import app.model.MessageConsumer
import app.session.SessionState
import com.banking.bankinglibrary.branding.MUIBrandingManager
import com.banking.bankinglibrary.interfaces.NetworkEventListener
import com.banking.bankinglibrary.model.JSON.fiConfiguration.LoginPageConfiguration
import com.banking.bankinglibrary.model.request.beans.UnSecureConfigInfoObj
import com.banking.bankinglibrary.services.NetworkService
import com.banking.bankinglibrary.utils.AppConstants
import com.banking.bankinglibrary.utils.AppPreferences
import com.banking.bankinglibrary.utils.ConfigManager
import com.banking.bankinglibrary.utils.LoginManager
import com.banking.bankinglibrary.utils.Utils

/**
 * This worker is used to fetch the unsecured config
 * and the MUI branding info
 */
class PreLoginConfigWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams), NetworkEventListener {

    private var requestId: Long = 0
    /**
     * Set only in onNetworkEvent, and only when the listener registered under
     * AppConstants.launchTimeMillis is a MessageConsumer; while it stays null, the message is not
     * forwarded.
     */
    private var configListener: MessageConsumer? = null

    /**
     * Returns success as soon as the request is queued. The config outcome is delivered later
     * through onNetworkEvent.
     */
    override fun doWork(): Result {
        Logger.log("doWork")
        sendConfigRequest()
        return Result.success()
    }


    private fun sendConfigRequest() {
        val request = UnSecureConfigInfoObj()
        val sessionState = SessionState.getInstance()
        val requestType = request.requestType
        sessionState.accountIndex = requestType
        // The intent below carries only the request id, so the request object must be stored under
        // that id before the service starts.
        sessionState.putRequestInfo(request, request.requestId)

        requestId = request.requestId
        // The listener is registered before the service starts, so a response already has a place
        // to go when the service looks this id up.
        sessionState.addNetworkListener(requestId, this)
        val intent = Intent(applicationContext, NetworkService::class.java)
        intent.putExtra("requestId", request.requestId)
        applicationContext.startService(intent)
    }


    /**
     * Branding and forwarding run after both success and failure responses, since onNetworkEvent
     * calls this method unconditionally.
     */
    private fun handleBrandingAndNotify(msg: Message) {
        // If the modern login UI is enabled and the MUI branding
        // is not cached yet, fetch branding from MUI
        if (Utils.isModernLoginUiEnabled() && !MUIBrandingManager.isBrandingCached()) {
            Logger.log("calling MUI branding")
            BrandingRequestCallback(applicationContext).requestBranding()
        } else {
            Logger.log("MUI branding is cached or modern login is not enabled")
        }

        // The message is forwarded after the branding request has been started, so the consumer
        // runs without waiting for branding to finish.
        if (configListener != null) configListener!!.onReceive(msg)
    }

    override fun onNetworkEvent(msg: Message) {
        Logger.log("sendNotification")
        val listener: NetworkEventListener? = SessionState.getInstance()
            .getNetworkListenerById(AppConstants.launchTimeMillis)
        if (listener != null) {
            if (listener is MessageConsumer) {
                // A listener of any other type leaves configListener unchanged.
                configListener =
                    SessionState.getInstance().getNetworkListenerById(AppConstants.launchTimeMillis) as MessageConsumer
            }
        }

        // Only arg1 == 2002 stamps the config update and caches the login image. Any other value
        // writes 0 to "lastTimeStamp".
        if(msg.arg1 == 2002){
            Logger.log("sendNotification SUCCESS")
            //Set last timestamp.
           ConfigManager.stampConfigUpdate();

            // cache the Login Image
            val loginPageConfig: LoginPageConfiguration? =
                ConfigLoader.load<LoginPageConfiguration>(LoginPageConfiguration::class.java)

            // If no LoginPageConfiguration loads, an empty string is passed as the image URL.
            LoginManager.loadLoginImage(if (loginPageConfig != null) loginPageConfig.loginImageURL.toString() else "")
        }else{
            //Reset the last timestamp.
            AppPreferences.putLong("lastTimeStamp", 0);
        }

        // handle branding then notify
        handleBrandingAndNotify(msg);
    }
}
