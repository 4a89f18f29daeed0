package com.obvora.internal.lifecycle

import com.obvora.internal.lifecycle.events.PulsateActivityEvent
import com.obvora.internal.lifecycle.events.PulsateAppEvent
import com.obvora.internal.lifecycle.events.PulsateFragmentEvent
import com.obvora.internal.lifecycle.events.PulsateSessionEvent

/**
 * A part of the SDK that hears the app's and the session's lifecycle. Each one joins the lifecycle
 * manager's listeners when it is built.
 */
abstract class PulsateLifecycleListener {

    init {
        PulsateLifecycleManager.addListener(this)
    }

    abstract fun onPulsateActivityEvent(event: PulsateActivityEvent)
    abstract fun onPulsateAppEvent(event: PulsateAppEvent)
    abstract fun onPulsateFragmentEvent(event: PulsateFragmentEvent)
    abstract fun onPulsateSessionEvent(event: PulsateSessionEvent)
}
