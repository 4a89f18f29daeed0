/*
 * Gathers what is needed to show one in-app notification through chained setters, each returning
 * the same builder, then build() creates a small or big in-app view. inApp() sets both the
 * notification and the type, so it must run before build(), or the type stays 0 and build()
 * returns null. The application, parent view and listener are lateinit, so they must be set before
 * build() makes either view.
 */
package com.obvora.internal.features.inapp.entities.builder

import android.app.Application
import android.view.ViewGroup
import com.obvora.internal.data.model.session.inappnotification.PulsateInAppNotification
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.inapp.entities.IPulsateInApp
import com.obvora.internal.features.inapp.entities.PulsateBigInApp
import com.obvora.internal.features.inapp.entities.PulsateSmallInApp

class PulsateInAppBuilder {
    companion object {
        /**
         * Values stored in mInAppType; 0 means no type has been chosen yet.
         */
        const val PULSATE_IN_APP_SMALL = 1
        const val PULSATE_IN_APP_BIG = 2
    }

    /**
     * Callbacks handed to the built view to report how the notification was dismissed or clicked.
     */
    interface IPulsateInAppListener {
        fun onDismiss(dismissInApp: PulsateInAppNotification, dismissType: PulsateDismissType)
        fun onClick(clickInApp: PulsateInAppNotification, clickType: PulsateClickType)
        enum class PulsateDismissType {
            PULSATE_IN_APP_DISMISS_NONE, PULSATE_IN_APP_DISMISS_EVENT_SWIPE, PULSATE_IN_APP_DISMISS_EVENT_ACTION, PULSATE_IN_APP_DISMISS_EVENT_TIMEOUT, PULSATE_IN_APP_DISMISS_EVENT_MANUAL, PULSATE_IN_APP_DISMISS_EVENT_ACTIVITY_SWAP
        }
        enum class PulsateClickType {
            PULSATE_IN_APP_CLICK_NONE, PULSATE_IN_APP_CLICK_ONE, PULSATE_IN_APP_CLICK_TWO, PULSATE_IN_APP_CLICK_BODY
        }
    }

    private lateinit var mApplication: Application
    private lateinit var mParentView: ViewGroup
    private lateinit var mListener: IPulsateInAppListener
    private var mInAppNotification: PulsateInAppNotification? = null
    /**
     * Stays 0 unless duration() is called, and only the small view receives it.
     */
    private var mDuration = 0
    private var mInAppType = 0

    fun application(application: Application): PulsateInAppBuilder {
        mApplication = application
        return this
    }

    fun parentView(parentView: ViewGroup): PulsateInAppBuilder {
        mParentView = parentView
        return this
    }

    fun listener(listener: IPulsateInAppListener): PulsateInAppBuilder {
        mListener = listener
        return this
    }

    fun inApp(inApp: PulsateInAppNotification): PulsateInAppBuilder {
        mInAppNotification = inApp
        // Any size containing "small" uses the small layout, everything else the big one
        mInAppType = if (inApp.size.contains("small")) {
            PULSATE_IN_APP_SMALL
        } else {
            PULSATE_IN_APP_BIG
        }
        return this
    }

    fun duration(duration: Int): PulsateInAppBuilder {
        mDuration = duration
        return this
    }

    /**
     * Picks the factory from mInAppType; with any other value, such as the default 0, neither
     * branch runs and null is returned.
     */
    fun build(): IPulsateInApp? {
        var ret: IPulsateInApp? = null

        when(mInAppType) {
            PULSATE_IN_APP_SMALL -> {
                PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "mInAppType == PULSATE_IN_APP_SMALL")
                // The non-null assertion holds whenever this branch runs, because inApp() assigns
                // the notification in the same call that sets the type.
                ret = PulsateSmallInApp.make(mInAppNotification!!, mApplication, mParentView, mDuration, mListener)
            }
            PULSATE_IN_APP_BIG -> {
                PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "mInAppType == PULSATE_IN_APP_BIG")
                ret = PulsateBigInApp.make(mInAppNotification, mApplication, mParentView, mListener)
            }
        }

        return ret
    }
}
