/*
 * Receives a JSON message from the web page. When its message field mentions refreshAccounts, the
 * bridge clears account caches, turns off caching on the details container if one exists, and
 * marks accounts for refresh. Null input does nothing, and parse errors are only logged.
 */
package com.banking.bankinglibrary.webinterface

import android.webkit.JavascriptInterface
import com.banking.bankinglibrary.utils.AccountHelper
import com.banking.bankinglibrary.utils.Utils
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import logging.Logger

class RefreshMessageBridge {
    @JavascriptInterface
    fun postMessage(data: String?) {
        data?.let {
            try {
                val message = Gson().fromJson(it, StopPayAccountRefresher::class.java)
                message.message?.apply {
                    // This is a case-insensitive substring match, so "REFRESHACCOUNTS_stopPay"
                    // also triggers the refresh.
                    if (this.contains("refreshAccounts", ignoreCase = true)) {
                        Utils.resetAccountCaches()
                        AccountHelper.getAccountDetailsContainer()?.setNoCacheEnabled(true)
                        Utils.markAccountsForRefresh()
                    }
                }
            } catch (e: Exception) {
                Logger.appLogger.info("Exception" + e.message)
            }
        }
    }

    data class StopPayAccountRefresher(
        @SerializedName("message")
        var message: String? = null
    )
}
