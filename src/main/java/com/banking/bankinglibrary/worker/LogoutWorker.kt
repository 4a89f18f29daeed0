package com.banking.bankinglibrary.worker

import android.content.Context
import android.content.Intent
import android.os.Message
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.session.SessionState
import app.login.VaultManager
import logging.Logger
import meltatec.MeltaTecTracker
import com.banking.bankinglibrary.interfaces.NetworkEventListener
import com.banking.bankinglibrary.model.request.beans.LogoutInfoObj
import com.banking.bankinglibrary.notifications.mais.MAISCoordinator
import com.banking.bankinglibrary.notifications.ns.NSCoordinator
import com.banking.bankinglibrary.services.NetworkService
import com.banking.bankinglibrary.utils.CustomTabHelper
import com.banking.bankinglibrary.utils.SessionTimer
import com.banking.bankinglibrary.utils.Utils
import com.priverio.core.SensibillSDK
import java.util.UUID

/**
 * This worker sends the logout request to the network. On response
 * we hand it to the registered listener or clear the session state.
 */
class LogoutWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams), NetworkEventListener {
    private var listener: NetworkEventListener? = null
    private var pendingRequestId: Long = 0

    companion object {
        const val ATTEMPT_LIMIT = 8
    }


    /**
     * Success is reported once the request is handed to NetworkService. The logout result arrives
     * later through onNetworkEvent, not through this Result.
     */
    override fun doWork(): Result {
        Logger.log("doWork")

        sendLogoutRequest()
        return Result.success()
    }


    fun sendLogoutRequest() {
        Logger.log("sendLogoutRequest")
        val request = LogoutInfoObj()
        val sessionState = SessionState.getInstance()
        val requestType = request.requestType
        sessionState.accountIndex = requestType
        sessionState.putRequestInfo(request, request.requestId)
        SessionTimer.getInstance().resetElapsedTime()
        SessionTimer.getInstance().restartTimer()
        // Kept so that onStopped can unregister the listener for exactly this request.
        pendingRequestId = request.requestId

        // Registered before the service starts, so the response for this id has a listener to
        // reach.
        sessionState.addNetworkListener(pendingRequestId, this)

        val intent = Intent(applicationContext, NetworkService::class.java)
        intent.putExtra("requestId", request.requestId)
        applicationContext.startService(intent)


        //Start a new bio catch session
        val newMeltaTecSession = UUID.randomUUID().toString()
        MeltaTecTracker.startNewSession(newMeltaTecSession)
    }


    override fun onStopped() {
        Logger.log("onStopped")
        super.onStopped()
        // After a stop, this worker no longer receives the logout response.
        SessionState.getInstance().removeNetworkListenerById(pendingRequestId)
        listener = null
    }


    override fun onNetworkEvent(msg: Message?) {
        Logger.log("sendNotification")
        // 21112 is the id under which a listener for the logout response is registered
        listener = SessionState.getInstance()
            .getNetworkListenerById(21112L)
        if (listener != null) {
            Logger
                .log("mListener != null : " + listener!!.javaClass.simpleName)
            // Removed before delegating, so the registered listener gets the logout response only
            // once.
            SessionState.getInstance().removeNetworkListenerById(21112L)
            listener!!.onNetworkEvent(msg)
        } else {
            Logger.log("mListener == null")
            // With nobody waiting on the response, this worker clears the vault, session,
            // notification and custom tab state itself.
            VaultManager.reset()
            SessionState.getInstance().reset()
            NSCoordinator.reset()
            MAISCoordinator.shutdown()

            CustomTabHelper.resetAvailability()
            //Release Sensibill when the user logs out
            if (Utils.isReceiptsEnabled()) SensibillSDK.release()
            // Both branches leave no listener registered under 21112.
            SessionState.getInstance().removeNetworkListenerById(21112L)
        }
    }
}
