/*
 * Shows an in-app message as a platform AlertDialog built from the notification's front parts, and
 * reports its lifecycle to the listener given at creation. When it has a call to action, an OK
 * button runs the shared call-to-action handler and then reports a body click. Cancelling, an
 * activity swap and an explicit dismiss each report a dismiss with their own type. Instances come
 * only from make, which returns null for a null notification.
 */
package com.obvora.internal.features.inapp.entities

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.view.ViewGroup
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.data.model.session.inappnotification.PulsateInAppNotification
import com.obvora.internal.features.inapp.entities.builder.PulsateInAppBuilder
import com.obvora.internal.features.inapp.entities.builder.PulsateInAppBuilder.IPulsateInAppListener.PulsateClickType
import com.obvora.internal.features.inapp.entities.builder.PulsateInAppBuilder.IPulsateInAppListener.PulsateDismissType

/**
 * A big in-app message: a dialog over the current screen with the message's text and, when it has
 * one, its call-to-action button.
 */
class PulsateBigInApp private constructor(
    private val mInAppNotification: PulsateInAppNotification,
    private val mListener: PulsateInAppBuilder.IPulsateInAppListener
) : IPulsateInApp {

    /**
     * Set when the dialog is shown; before that, a swap or dismiss only reports to the listener.
     */
    private var mDialog: AlertDialog? = null

    /**
     * The attrs of every front part, flattened in part order.
     */
    private val mAttrs get() = mInAppNotification.front.flatMap { it.attrs }

    /** Called from the in-app manager's worker: the dialog is made on the screen's own thread. */
    override fun showInApp(activity: Activity) = activity.runOnUiThread {
        // Empty texts are dropped: "Hi", "" and "Sale" become "Hi\nSale".
        val message = mAttrs.map { it.message }.filter { it.isNotEmpty() }.joinToString("\n")
        // Only the first attr of the first call_to_action part is used.
        val cta = mInAppNotification.front.firstOrNull { it.type == "call_to_action" }?.attrs?.firstOrNull()
        val builder = AlertDialog.Builder(activity)
            .setMessage(message)
            .setOnCancelListener { mListener.onDismiss(mInAppNotification, PulsateDismissType.PULSATE_IN_APP_DISMISS_EVENT_MANUAL) }
        if (cta != null) {
            builder.setPositiveButton(activity.getString(android.R.string.ok)) { _, _ ->
                PulsateProvider.getDI().utils().handleCallToAction(
                    PulsateConstants.CTAOrigin.IN_APP_NOTIFICATION, mInAppNotification.campaignGuid, "0",
                    cta.destination, cta.destinationType, cta.inAppEvents.map { it.value }
                )
                // The click is reported after the call-to-action handler has run.
                mListener.onClick(mInAppNotification, PulsateClickType.PULSATE_IN_APP_CLICK_BODY)
            }
        }
        mDialog = builder.show()
    }

    override fun swapActivity() {
        // Closes the dialog first and then reports an activity-swap dismiss, whereas dismissInApp
        // reports first and closes afterwards.
        mDialog?.dismiss()
        mListener.onDismiss(mInAppNotification, PulsateDismissType.PULSATE_IN_APP_DISMISS_EVENT_ACTIVITY_SWAP)
    }

    override fun dismissInApp(dismissType: PulsateDismissType) {
        mListener.onDismiss(mInAppNotification, dismissType)
        mDialog?.dismiss()
    }

    companion object {
        /**
         * A null notification gives null; otherwise the dialog is wrapped together with the
         * listener.
         */
        fun make(
            inApp: PulsateInAppNotification?,
            application: Application,
            parent: ViewGroup?,
            listener: PulsateInAppBuilder.IPulsateInAppListener
        ): IPulsateInApp? = inApp?.let { PulsateBigInApp(it, listener) }
    }
}
