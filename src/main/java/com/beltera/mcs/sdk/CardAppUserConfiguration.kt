package com.beltera.mcs.sdk

class CardAppUserConfiguration {

    companion object {
        /**
         * One instance for the process; builder, setters and build all return it.
         */
        private val configuration = CardAppUserConfiguration()

        fun builder(): CardAppUserConfiguration {
            return configuration
        }
    }

    fun subscriberReferenceId(referenceId: String): CardAppUserConfiguration {
        return configuration
    }

    fun ssoPayload(payload: String): CardAppUserConfiguration {
        return configuration
    }

    fun build(): CardAppUserConfiguration {
        return configuration
    }
}
