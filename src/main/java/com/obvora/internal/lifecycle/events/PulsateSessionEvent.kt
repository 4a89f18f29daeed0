/*
 * Session outcomes passed to listeners through the lifecycle manager.
 */
package com.obvora.internal.lifecycle.events

import com.obvora.internal.data.model.session.PulsateStartAndGetData

sealed class PulsateSessionEvent {
    object OnDefault : PulsateSessionEvent()
    /**
     * The start data is nullable, so a listener must check it even when success is true.
     */
    class OnPulsateSessionStart(
        val success: Boolean,
        val aliasChanged: Boolean,
        val pulsateStartAndGetData: PulsateStartAndGetData?
    ) : PulsateSessionEvent()
    object OnPulsateSessionBlock : PulsateSessionEvent()
    class OnPulsateSessionEnd(val success: Boolean) : PulsateSessionEvent()
    class OnPulsateLogout(val success: Boolean) : PulsateSessionEvent()
}
