/*
 * Builds the user identity for a card app launch on one shared instance. Only the subscriber
 * reference id is kept; the SSO payload is accepted and ignored.
 */
package com.beltera.mcs.sdk

class CardAppUserConfiguration {

    companion object {
        private val configuration = CardAppUserConfiguration()

        fun builder(): CardAppUserConfiguration {
            return configuration
        }
    }

    /** The subscriber the card app shows the cards of. */
    var referenceId: String? = null

    fun subscriberReferenceId(referenceId: String): CardAppUserConfiguration {
        // Writes to the shared instance, not the receiver, so the last call wins for every holder:
        // setting "a" and then "b" leaves referenceId as "b" everywhere.
        configuration.referenceId = referenceId
        return configuration
    }

    fun ssoPayload(payload: String): CardAppUserConfiguration {
        return configuration
    }

    fun build(): CardAppUserConfiguration {
        return configuration
    }
}
