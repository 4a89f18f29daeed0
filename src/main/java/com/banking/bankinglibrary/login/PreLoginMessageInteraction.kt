package com.banking.bankinglibrary.login

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.f1_2
import com.banking.bankinglibrary.utils.AppPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Callback that opens the bottom sheet, hides the message banner and records
 * that the user interacted with the login message.
 */
internal class PreLoginMessageInteraction(
    private val scope: CoroutineScope,
    private val bottomSheetState: ModalBottomSheetState,
    private val messageVisible: f1_2<Boolean>,
) : () -> Unit {

    private fun onUserInteracted() {
        // launch returns at once, so the banner is hidden and the flag written without waiting for
        // bottomSheetState.show().
        scope.launch {
            bottomSheetState.show()
        }
        setMessageOfDayBannerVisible(messageVisible, false)
        // Same key and value as MessageDismissAction. Nothing here ever writes false.
        AppPreferences.putBoolean("isInteractedWithLoginMessage", true)
    }

    override fun invoke() {
        this.onUserInteracted()
    }
}
