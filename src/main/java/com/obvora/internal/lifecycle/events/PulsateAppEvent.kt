package com.obvora.internal.lifecycle.events

abstract class PulsateAppEvent {
    /** No app event yet. */
    object OnDefault : PulsateAppEvent()

    /** The app came to the foreground. */
    object OnAppStart : PulsateAppEvent()

    /** The app went to the background. */
    object OnAppStop : PulsateAppEvent()
}
