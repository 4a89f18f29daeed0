package com.obvora.internal.common

// This is a sealed class with specific responses about network state

sealed class PulsateNetworkState(val connected: Boolean = true, val message: Int = 0) {

    /**
     * This is the value before any probe finishes; it reports connected with message 0.
     */
    object NONE: PulsateNetworkState()
    class ENABLED: PulsateNetworkState()
    /**
     * message holds a string resource id.
     */
    class DISABLED(message: Int): PulsateNetworkState(connected = false, message = message)
}
