/*
 * Implements HomeInteractionListener by logging each event under the GreenlightSDK tag on the root
 * logger.
 */
package com.banking.home.controllers

import android.annotation.SuppressLint
import com.banking.bankinglibrary.utils.Utils
import listeners.HomeInteractionListener
import logging.Logger

class AnalyticsListener : HomeInteractionListener {
    @SuppressLint("VisibleForTests")
    override fun onSendMoney() {
        // Sending money marks accounts for refresh before the log line is written.
        Utils.markAccountsForRefresh()
        Logger.root.withTag("GreenlightSDK").log("Sent Money invoked")
    }

    /**
     * Logging only; no refresh is requested here.
     */
    override fun onUserInteraction() {
        Logger.root.withTag("GreenlightSDK").log("User Interaction")
    }
}
