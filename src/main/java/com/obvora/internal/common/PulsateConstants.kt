package com.obvora.internal.common

object PulsateConstants {

    /** Where a call to action was tapped; travels in intent extras, so it is an enum. */
    enum class CTAOrigin {
        NONE,
        NOTIFICATION,
        NOTIFICATION_SIMPLE,
        NOTIFICATION_BUTTON,
        BACK_OF_CARD,
        CUSTOM_CARD,
        IN_APP_NOTIFICATION
    }

    /** How a location event is sent: straight away, or by its job. */
    enum class SendDataMethod {
        NONE,
        DIRECT
    }
}
