package com.obvora.internal.lifecycle.events

sealed class PulsateAppEvent {
    /** The app came to the foreground. */
    object OnAppStart : PulsateAppEvent()
}
