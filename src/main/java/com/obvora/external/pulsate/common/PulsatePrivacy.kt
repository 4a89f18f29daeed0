package com.obvora.external.pulsate.common

/**
 * Value is a boolean written as a string: SUBSCRIBE is true.
 */
sealed class PulsatePrivacy(val value: String) {

    /**
     * Data privacy control.
     **/
    object UNSUBSCRIBE: PulsatePrivacy("false")

    /**
     * Data privacy control.
     **/
    object SUBSCRIBE: PulsatePrivacy("true")
}
