/*
 * Fetches account balances and transactions for a paired wear app through an Apigee connection,
 * then relays results, errors and permission status to the wear devices as WorkManager jobs. Each
 * request method builds connection settings and a URL from stored preferences and passes a shared
 * static callback to a newly created connection. On success the callback caches the DataMap in
 * ApiDataStore and enqueues a SendDataWorker ping. On failure it sends the error ordinal as bytes.
 * Every outgoing job uses the same unique work name, so a pending ping is kept rather than
 * replaced, and messages queue after whatever work is still unfinished.
 */
package wear

import app.analytics.AnalyticsTracker
import android.annotation.SuppressLint
import android.content.Context
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import apigee.ApigeeConnectionFactory
import com.banking.apigeeconnectionmodule.api.ApigeeConnection
import com.banking.apigeeconnectionmodule.api.GetBalanceRequestCallback
import com.banking.apigeeconnectionmodule.api.GetTransactionMapCallback
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.analytics.IfsAppState
import com.banking.bankinglibrary.utils.AppConstants
import com.banking.bankinglibrary.utils.AppPreferences
import com.banking.bankinglibrary.utils.QuickBalanceHelper
import com.banking.bankinglibrary.utils.Utils
import com.banking.bankinglibrary.wearplugin.services.ApiDataStore
import com.banking.bankinglibrary.wearplugin.services.SendDataWorker
import com.banking.bankinglibrary.wearplugin.services.SendMessageWorker
import com.google.android.gms.wearable.DataMap
import com.banking.apigeeconnectionmodule.api.RequestIdentifiers as ConnectionSettings
import conversion.ByteConverter
import logging.Logger

/**
 * Has no instance members: all behaviour lives in the companion object, and only the callbacks and
 * sendPermissionStatus are exposed to Java as statics.
 */
class WearAccountBridge {

    companion object {

        /* Wear Account callback Listeners */
        @JvmStatic
        val balanceCallback: GetBalanceRequestCallback = object : GetBalanceRequestCallback {
            /* This callback will be invoked on getting success response for balance response */
            @SuppressLint("VisibleForTests")
            override fun onSuccess(dataMap: DataMap) {
                // Adds a stored preference string under regDD before the map is cached, so it
                // travels with the balance data.
                dataMap.putString("regDD", AppPreferences.getString("reg_dd_text"))
                // transEnable simply copies QuickBalanceHelper's isTransactionEnabled flag, since
                // both branches write the same value the check produced.
                if (!QuickBalanceHelper.getInstance().isTransactionEnabled) {
                    dataMap.putBoolean("transEnable", false)
                } else {
                    dataMap.putBoolean("transEnable", true)
                }

                val isTotalBalanceEnhanced = Utils.shouldShowBalanceEmphasized()
                dataMap.putBoolean("showAvailableBalanceEmphasized", isTotalBalanceEnhanced)

                AnalyticsTracker.logPageTitle(IfsAppState.TRACK_ANDROID_WEAR_ACCOUNT_GET_BALANCE_SUCCESSFUL)
                // Cached before the ping is enqueued, because the ping's input Data holds only the
                // message path, not this map.
                ApiDataStore.setApiDataMap(dataMap)
                pingWearDevices("/sendBalance")
                Logger.log("Balance Response Successful!!")
            }

            override fun onError(errorType: ApigeeConnection.ErrorType) {
                Logger.log("GetBalanceRequestCallback errorMessage..type: $errorType")
                AnalyticsTracker.logPageTitle(IfsAppState.TRACK_ANDROID_WEAR_ACCOUNT_GET_BALANCE_FAILED)
                // Sends the ErrorType's position as bytes through ByteConverter.toByta, so the
                // third enum constant, for example, is sent as ordinal 2.
                val b = ByteConverter.toByta(errorType.ordinal)
                sendMessage("/sendError", b)
            }
        }

        /**
         * A single shared instance is passed to every getTransactions call, so the results of all
         * requests arrive here with no per-request context.
         */
        @JvmStatic
        val transactionCallback: GetTransactionMapCallback = object : GetTransactionMapCallback {
            /* This callback will be invoked on getting success response for transaction response */
            override fun onSuccess(dataMap: DataMap) {
                AnalyticsTracker.logPageTitle(IfsAppState.TRACK_ANDROID_WEAR_ACCOUNT_GET_TRANSACTION_SUCCESSFUL)
                // Cached as received, without the extra keys that the balance path adds.
                ApiDataStore.setApiDataMap(dataMap)
                pingWearDevices("/sendTransaction")
                Logger.log("Transaction Response Successful!!")
            }

            override fun onError(errorType: ApigeeConnection.ErrorType) {
                Logger.log("GetTransactionMapCallback errorMessage..type: $errorType")
                AnalyticsTracker.logPageTitle(IfsAppState.TRACK_ANDROID_WEAR_ACCOUNT_GET_TRANSACTION_FAILED)
                val b = ByteConverter.toByta(errorType.ordinal)
                sendMessage("/sendError", b)
            }
        }

        /* Method to send account balance to wear ws app */
        fun requestBalance(context: Context) {
            Logger.log("getBalance")
            AnalyticsTracker.logPageTitle(IfsAppState.TRACK_ANDROID_WEAR_ACCOUNT_GET_BALANCE)
            // Each request gets the local IP plus two freshly generated UUIDs.
            val ip = ConnectionSettings(Utils.getLocalIpAddress(), Utils.generateUuid(), Utils.generateUuid())
            val logicalId = AppPreferences.getString("qb_enabled_id")
            // The accounts URL is formatted from the fiid resource and the stored qb_enabled_id,
            // then prefixed with the base URL.
            val baseUrl = Utils.buildUrlWithBase(
                Utils.getFormattedString(
                    R.string.get_accounts_url,
                    Utils.getResourceString(R.string.fiid),
                    AppPreferences.getString("qb_enabled_id")
                )
            )

            try {
                // A new connection is created on every call for the current Apigee mode, and
                // balanceCallback receives the outcome. The return value is checked only for an
                // immediate FAILURE.
                val reqId = ApigeeConnectionFactory.create(QuickBalanceHelper.getInstance().getApigeeMode(), Utils.getApplicationContext()).getAccounts(context, ip, "AndroidWearApp", AppPreferences.getString("qb_oauth_token"), baseUrl, Utils.getResourceString(R.string.fiid), logicalId, Utils.getUserAgent(AppConstants.AppType.WEAR), balanceCallback)
                Logger.log("getBalance==> settings ip: $ip.originatingIp :: ret:$reqId  url:$baseUrl")
                // An immediate FAILURE sends /sendError with the fixed code 1 instead of an
                // ErrorType ordinal.
                if (reqId == ApigeeConnection.ReturnType.FAILURE) {
                    val b = ByteConverter.toByta(1)
                    sendMessage("/sendError", b)
                }
            } catch (e: Exception) {
                // Exceptions thrown while creating or issuing the request are only logged, and
                // nothing is sent to the wear devices.
                Logger.log("getBalance exception : $e")
            }
        }

        /* Method to send transactions based on the account to wear ws app */
        fun requestTransactions(context: Context, accountId: String?) {
            AnalyticsTracker.logPageTitle(IfsAppState.TRACK_ANDROID_WEAR_ACCOUNT_GET_TRANSACTION)
            Logger.log("getTransaction for account Id: $accountId")
            // A null or empty id returns here, before any URL or connection is built, and nothing
            // is sent to the wear devices.
            if (accountId.isNullOrEmpty()) {
                Logger.log("getTransaction for account Id: $accountId")
                return
            }
            val ip = ConnectionSettings(Utils.getLocalIpAddress(), Utils.generateUuid(), Utils.generateUuid())
            val logicalId = AppPreferences.getString("qb_enabled_id")
            // The transactions URL adds the account id as a third format argument, after fiid and
            // the stored qb_enabled_id.
            val baseUrl = Utils.buildUrlWithBase(
                Utils.getFormattedString(
                    R.string.oauth2_base_get_transaction_details_url,
                    Utils.getResourceString(R.string.fiid),
                    AppPreferences.getString("qb_enabled_id"),
                    accountId
                )
            )
            try {
                val reqId = ApigeeConnectionFactory.create(QuickBalanceHelper.getInstance().getApigeeMode(), Utils.getApplicationContext()).getTransactions(context, ip, "AndroidWearApp", AppPreferences.getString("qb_oauth_token"), baseUrl, Utils.getResourceString(R.string.fiid), logicalId, Utils.getUserAgent(AppConstants.AppType.WEAR), transactionCallback)
                // As with balances, only an immediate FAILURE sends code 1 from here, and later
                // errors arrive through transactionCallback.
                if (reqId == ApigeeConnection.ReturnType.FAILURE) {
                    val b = ByteConverter.toByta(1)
                    sendMessage("/sendError", b)
                }
            } catch (e: Exception) {
                // Exceptions are only logged, just as in requestBalance.
                Logger.log("getTransaction exception : $e")
            }
        }

        /* Method to send Permission data to wear ws app: sends 11 when the stored key
         * isWearPermissionEnabled is present and true, 9 when it is missing or false,
         * and 10 when quick balance or wear is not enabled
         */
        @JvmStatic
        fun sendPermissionStatus() {
            // Code 10 is sent whenever either the config flag or the wear flag is off, whatever
            // permission is stored.
            if (QuickBalanceHelper.getInstance().isQuickBalanceEnabledByConfig && QuickBalanceHelper.getInstance().isWearEnabled) {
                // A missing key is sent as 9 without calling getBoolean, the same code as a stored
                // false.
                if (AppPreferences.contains("isWearPermissionEnabled")) {
                    if (AppPreferences.getBoolean("isWearPermissionEnabled")) {
                        val b = ByteConverter.toByta(11)
                        sendMessage("/setPermission", b)
                    } else {
                        val b = ByteConverter.toByta(9)
                        sendMessage("/setPermission", b)
                    }
                } else {
                    val b = ByteConverter.toByta(9)
                    sendMessage("/setPermission", b)
                }
            } else {
                val b = ByteConverter.toByta(10)
                sendMessage("/setPermission", b)
            }
        }

        /**
         * Private, and called only from the two success callbacks.
         */
        private fun pingWearDevices(messagePath: String) {
            val data: Data = Data.Builder().putString("message_path", messagePath).build()
            val dataWorkRequest: OneTimeWorkRequest = OneTimeWorkRequest.Builder(SendDataWorker::class.java).setInputData(data)
                .build()
            val context = Utils.getApplicationContext()

            // Under KEEP, a ping enqueued while any unfinished work exists under ping-wear-devices
            // is dropped. For example, a transaction success that arrives while a balance ping is
            // still queued sends no second ping, though its map has already been cached.
            WorkManager.getInstance(context).enqueueUniqueWork(
                "ping-wear-devices",
                ExistingWorkPolicy.KEEP,
                dataWorkRequest
            )
        }

        /* Enqueues a SendMessageWorker that sends the message to the wear devices */
        fun sendMessage(messagePath: String, messageData: ByteArray) {
            // Unlike pingWearDevices, the payload bytes travel in the worker's input Data
            // alongside the path.
            val data: Data = Data.Builder().putString("message_path", messagePath).putByteArray("message_data", messageData).build()
            // If the earlier work in the chain failed or was cancelled, APPEND_OR_REPLACE starts a
            // fresh chain with this request rather than letting it inherit that failure.
            val messageWorkRequest: OneTimeWorkRequest = OneTimeWorkRequest.Builder(SendMessageWorker::class.java).setInputData(data)
                .build()
            val context = Utils.getApplicationContext()

            // With APPEND_OR_REPLACE under the shared name, an error or permission message enqueued
            // while a ping is still pending is queued behind it.
            WorkManager.getInstance(context).enqueueUniqueWork(
                "ping-wear-devices",
                ExistingWorkPolicy.APPEND_OR_REPLACE,
                messageWorkRequest
            )
        }
    }
}
