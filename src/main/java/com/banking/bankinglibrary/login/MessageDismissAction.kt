package com.banking.bankinglibrary.login

import androidx.compose.runtime.f1_2
import com.banking.bankinglibrary.utils.AppPreferences

/**
 * Click handler that hides the message banner and records that the user
 * interacted with the login message.
 */
internal class MessageDismissAction(
    private val visible: f1_2<Boolean>,
) : () -> Unit {

    /**
     * Unlike PreLoginMessageInteraction, this leaves any bottom sheet alone but writes the same
     * preference flag.
     */
    private fun onMessageDismissed() {
        setMessageOfDayBannerVisible(visible, false)
        AppPreferences.putBoolean("isInteractedWithLoginMessage", true)
    }

    override fun invoke() {
        this.onMessageDismissed()
    }
}
