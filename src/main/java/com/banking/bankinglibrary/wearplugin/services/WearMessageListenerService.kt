/*
 * Receives messages from a paired wearable and dispatches on the message path, ignoring case.
 * /ping starts pre-login setup or re-sends the permission status. /setPermission enables wear
 * access and obtains a quick-balance token if none is stored. /getBalance and /getTransaction
 * return data only when quick balance, wear support and the stored permission flag allow it. Every
 * other path, and every refusal, is answered through WearAccountBridge with a numeric code. The
 * started flag is set only by onReceive.
 */
package com.banking.bankinglibrary.wearplugin.services

import android.os.Message
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.banking.bankinglibrary.interfaces.NetworkEventListener
import com.banking.bankinglibrary.utils.AppConstants
import com.banking.bankinglibrary.utils.Prefs
import com.banking.bankinglibrary.utils.QuickBalanceHelper
import com.banking.bankinglibrary.utils.Utils
import com.banking.bankinglibrary.worker.PreLoginConfigWorker
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.WearableListenerService
import logging.Logger
import app.model.MessageConsumer
import app.session.SessionState
import conversion.ByteConverter
import wear.WearAccountBridge

class WearMessageListenerService : WearableListenerService(), MessageConsumer,
    NetworkEventListener {
    /**
     * Written by markStarted and read through isStarted, both of which are synchronized on the
     * service instance.
     */
    var started = false

    /**
     * The SessionState singleton is captured once, when the service is constructed.
     */
    val appConfig = SessionState.getInstance()

    @get:Synchronized
    val isStarted: Boolean
        get() {
            return started
        }

    @Synchronized
    fun markStarted() {
        started = true
    }

    /**
     * Network events are ignored.
     */
    override fun onNetworkEvent(msg: Message) {

    }

    /**
     * As a MessageConsumer callback, this marks the service started, so later pings reply
     * directly, and it pushes the permission status.
     */
    override fun onReceive(msg: Message) {
        markStarted()
        WearAccountBridge.sendPermissionStatus()
    }

    override fun onMessageReceived(messageEvent: MessageEvent) {
        super.onMessageReceived(messageEvent)
        // The decoded text is used only for logging.
        val messageData = String(messageEvent.data)

        Logger.instance.log("Message Received in MobileMessageListenerService $messageData")
        Logger.instance.log("Path Received in MobileMessageListenerService ${messageEvent.path}",)

        // For a ping before start, this registers the network listener and, only while the app is
        // in the foreground, enqueues PreLoginConfigWorker to run once a network is connected. The
        // started flag is not set here.
        if (messageEvent.path.equals("/ping", ignoreCase = true)) {
            if (!isStarted) {
                appConfig.addNetworkListener(AppConstants.launchTimeMillis, this)
                val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED).build()

                if (Utils.isAppInForeground()) {
                    val pluginLoadWorker =
                        OneTimeWorkRequest.Builder(PreLoginConfigWorker::class.java)
                            .setConstraints(constraints).build()

                    // With KEEP, if "pre-login-wear" work is already pending or running, this new
                    // request is dropped.
                    WorkManager.getInstance(Utils.getAppContext())
                        .enqueueUniqueWork("pre-login-wear", ExistingWorkPolicy.KEEP, pluginLoadWorker);
                }
            } else {
                WearAccountBridge.sendPermissionStatus();
            }
        } else if (messageEvent.path.equals("/setPermission", ignoreCase = true)) {
            Logger.instance.log("Set Permission");
            //If quick balance not enabled or wear qb not enabled
            if (!QuickBalanceHelper.getInstance()
                    .isQuickBalanceEnabledByConfig() || !QuickBalanceHelper.getInstance()
                    .isWearEnabled
            ) {
                // When quick balance or wear support is off, this replies with code 10 and stops
                // before the permission flag is written.
                WearAccountBridge.sendMessage("/setPermission", ByteConverter.toByta(10));
                return;
            }
            // The flag is stored before any token check, so it remains true even if the OAuth
            // fetch below reports failure.
            Prefs.putBoolean("isWearPermissionEnabled", true);
            // If a non-empty token is already stored, no new token is fetched and balance is
            // requested straight away.
            if (Prefs.contains("qb_oauth_token") && Prefs.getString("qb_oauth_token") != null && Prefs.getString(
                    "qb_oauth_token"
                ).length != 0
            ) {
                WearAccountBridge.requestBalance(this);
                return;
            }
            // With no stored token and no logged-in session, the reply is error code 3.
            if (!SessionState.getInstance().isLoggedIn) {
                WearAccountBridge.sendMessage("/sendError", ByteConverter.toByta(3));
                return;
            }
            // The listener is registered before fetchOAuthToken is called. Status 0 requests
            // balance, status 1 replies with error code 1, and any other status only saves state
            // and the flag.
            QuickBalanceHelper.getInstance().setResultListener { status ->
                QuickBalanceHelper.getInstance().saveRegDdState()
                Prefs.putBoolean("isWearPermissionEnabled", true)
                if (status == 0) {
                    Logger.instance.log("onAuth2TokenResponse - Success!")
                    WearAccountBridge.requestBalance(this@WearMessageListenerService);
                }
                if (status == 1) {
                    Logger.instance.log("onAuth2TokenResponse - Failure!")
                    QuickBalanceHelper.getInstance().saveRegDdState()
                    WearAccountBridge.sendMessage("/sendError", ByteConverter.toByta(1));
                }
            }
            // The enabled id is saved first, then the token fetch starts, then the registration
            // state is saved.
            QuickBalanceHelper.getInstance().saveEnabledId()
            QuickBalanceHelper.getInstance().fetchOAuthToken()
            QuickBalanceHelper.getInstance().saveRegDdState()
        } else if (messageEvent.path.equals("/getBalance", ignoreCase = true)) {
            Logger.instance.log("Mobile-Wear WEAR_GET_BALANCE")

            // This is the same configuration gate as /setPermission, answered with code 10.
            if (!QuickBalanceHelper.getInstance()
                    .isQuickBalanceEnabledByConfig() || !QuickBalanceHelper.getInstance()
                    .isWearEnabled
            ) {
                Logger.instance.log("1. came here")
                WearAccountBridge.sendMessage("/setPermission", ByteConverter.toByta(10));
                return;
            }

            // Balance is served only if the permission flag exists and is true; otherwise the
            // reply is code 9.
            if (!(Prefs.contains("isWearPermissionEnabled")
                        && Prefs.getBoolean("isWearPermissionEnabled"))
            ) {
                Logger.instance.log("3. came here")
                WearAccountBridge.sendMessage("/setPermission", ByteConverter.toByta(9));
                return;
            }

            Logger.instance.log("2. came here")
            WearAccountBridge.requestBalance(this);
        } else if (messageEvent.path.equals("/getTransaction", ignoreCase = true)) {
            // Transactions also need isTransactionEnabled, on top of the checks used for balance.
            if (!QuickBalanceHelper.getInstance()
                    .isQuickBalanceEnabledByConfig() || !QuickBalanceHelper.getInstance()
                    .isTransactionEnabled || !QuickBalanceHelper.getInstance().isWearEnabled
            ) {
                WearAccountBridge.sendMessage("/setPermission", ByteConverter.toByta(10));
                return;
            }

            // The message payload is the account token. A null or empty token returns without any
            // reply, even before the permission check.
            val accountToken = ByteConverter.bytesToString(messageEvent.data);
            if (accountToken == null || accountToken.length == 0) return;

            if (!(Prefs.contains("isWearPermissionEnabled")
                        && Prefs.getBoolean("isWearPermissionEnabled"))
            ) {
                WearAccountBridge.sendMessage("/setPermission", ByteConverter.toByta(9));
                return;
            }

            Logger.instance.log("Mobile-Wear WEAR_GET_TRANSACTION")
            WearAccountBridge.requestTransactions(this, accountToken);
        } else {
            // Any unrecognized path is answered with code 6 on /setPermission.
            WearAccountBridge.sendMessage(
                "/setPermission", ByteConverter.toByta(6)
            );
        }
    }
}
