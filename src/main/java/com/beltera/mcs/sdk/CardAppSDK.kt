/*
 * Entry point the host drives in order: initialize, register a launch listener, launch for a user,
 * then call getFragmentView for the screen to show. The single SDK object and the launch listener
 * both live in the companion, so every caller shares them. Initialization reports success
 * synchronously with that object. Launch records the user before calling the listener, so the
 * fragment built afterwards carries that user's reference id.
 */
package com.beltera.mcs.sdk

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import androidx.fragment.app.Fragment

class CardAppSDK {
    interface OnCardAppSessionCreationCallback {
        fun onSessionCreated(userConfig: CardAppUserConfiguration)
    }

    interface CardAppInitializationListener {
        fun onCardAppInitialized(cardAppSDK: CardAppSDK)
        fun onCardAppInitializationFailed(error: CardAppError)
    }

    interface StepUpAuthenticationCallback {
        fun onStepUpAuthenticationCompleted(isSuccessful: Boolean, errorCode: String)
    }

    interface CardAppStepUpAuthenticationListener {
        fun onStepUpAuthenticationRequired(callback: StepUpAuthenticationCallback)
    }

    interface CardAppSessionListener {
        fun onSessionTimeout()
        fun renewSession(callback: OnCardAppSessionCreationCallback)
        fun updateHostAppSessionTime()
    }

    interface CardAppLaunchListener {
        fun onCardAppLaunchCompleted()
        fun onCardAppLaunchFailed(error: CardAppError)

        /**
         * The default body does nothing, so a listener that does not override it is handed no
         * screen during launch.
         */
        fun attachFragmentToParent(screenParams: CardAppScreenParams?) {
        }

        fun exitFromCardApp()
    }

    companion object {
        private val cardAppSDK = CardAppSDK()

        fun getInstance(): CardAppSDK {
            return cardAppSDK
        }

        /** The host's launch listener: told when the card app opened and handed its screen to attach. */
        private var launchListener: CardAppLaunchListener? = null

        fun initialize(
            context: Context, config: CardAppConfiguration,
            listener: CardAppInitializationListener
        ) {
            // Calls back before returning, on the caller's thread, and never reports failure;
            // context and config are not read.
            listener.onCardAppInitialized(cardAppSDK)
        }

        fun setCardAppLaunchListener(launchListener: CardAppLaunchListener) {
            // Replaces any earlier listener. A launch made before this call finds null and
            // notifies nobody.
            this.launchListener = launchListener
        }

        fun setNavigationType(type: Int) {}
    }

    fun setCardAppStepUpAuthenticationListener(listener: CardAppStepUpAuthenticationListener) {}
    fun setCardAppStepUpAuthenticationListener(listener: (StepUpAuthenticationCallback) -> Unit) {}
    /** The user the card app was launched for last. */
    private var user: CardAppUserConfiguration? = null

    /** Opens the card app's home for the user: hands its screen to the host (the host attaches it) and reports the launch done. */
    fun launch(context: Context, userConfig: CardAppUserConfiguration) {
        user = userConfig
        // The user is stored before the listener runs, so a host calling getFragmentView from
        // attachFragmentToParent already sees it. Completion is reported only after the attach
        // call returns.
        launchListener?.attachFragmentToParent(CardAppScreenParams())
        launchListener?.onCardAppLaunchCompleted()
    }
    fun launchForNotification(context: Context, userConfig: CardAppUserConfiguration, notificationData: CardAppNotificationData) {}
    /**
     * Returns the given resources unchanged; context is not used.
     */
    fun getSDKRes(resources: Resources, context: Context): Resources { return resources }
    /**
     * Ignores the screen params. Before any launch, user is null and null is passed. Because user
     * configurations share one instance, the id passed is whatever subscriberReferenceId set last.
     */
    fun getFragmentView(cardAppScreenParams: CardAppScreenParams): Fragment { return CardAppHomeFragment.of(user?.referenceId) }
    /**
     * This method and the session, device, branding and URI methods after it have empty bodies,
     * and their callbacks are never called.
     */
    fun onNotificationReceived(context: Context, intent: Intent, notificationData: Any) {}
    fun setSessionListener(sessionListener: CardAppSessionListener) {}
    fun clearCardAppSession() {}
    fun updateDevice(context: Context, deviceConfig: CardAppDeviceConfiguration, callback: (CardAppResult) -> Unit) {}
    fun updateBrandingConfig(context: Context, brandingConfig: CardAppBrandingConfiguration, aduBrandingConfig: CardAppBrandingConfiguration, callback: (CardAppResult) -> Unit) {}
    fun openUri(context: Context, uri: Uri, userConfig: CardAppUserConfiguration?) {}
}
