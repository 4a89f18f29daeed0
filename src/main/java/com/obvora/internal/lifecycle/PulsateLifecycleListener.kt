package com.obvora.internal.lifecycle

import android.app.Activity
import com.obvora.internal.PulsateProvider
import com.obvora.internal.lifecycle.events.PulsateActivityEvent
import com.obvora.internal.lifecycle.events.PulsateAppEvent
import com.obvora.internal.lifecycle.events.PulsateFragmentEvent
import com.obvora.internal.lifecycle.events.PulsateSessionEvent
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * A part of the SDK that hears the app's and the session's lifecycle. Each one joins the lifecycle
 * manager's listeners when it is built. Its background work runs on [mScope]; failures go to
 * the crash reporter through [mHandler].
 */
abstract class PulsateLifecycleListener {

    protected val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** The activity on screen, if any. */
    protected val mCurrentActivity: Activity?
        get() = PulsateProvider.getDI().pulsateLifecycleManager().mCurrentActivity

    protected val mHandler = CoroutineExceptionHandler { _, throwable ->
        PulsateProvider.getDI().pulsateNewRelicManager().caughtException(throwable)
    }

    init {
        PulsateLifecycleManager.addListener(this)
    }

    abstract fun onPulsateActivityEvent(event: PulsateActivityEvent)
    abstract fun onPulsateAppEvent(event: PulsateAppEvent)
    abstract fun onPulsateFragmentEvent(event: PulsateFragmentEvent)
    abstract fun onPulsateSessionEvent(event: PulsateSessionEvent)
}
