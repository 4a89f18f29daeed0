/*
 * Chains the server endpoint, public keys and SSL flag. Each call returns the one companion-held
 * instance without keeping its argument, so build() gives back the object builder() returned.
 */
package com.beltera.mcs.sdk

class CardAppServerConfiguration {

    companion object {
        private val configuration = CardAppServerConfiguration()

        fun builder(): CardAppServerConfiguration {
            return configuration
        }
    }

    fun endPoint(url: String): CardAppServerConfiguration {
        return configuration
    }

    fun publicKeys(keys: Array<String>?): CardAppServerConfiguration {
        return configuration
    }

    fun disableSSL(disabled: Boolean): CardAppServerConfiguration {
        return configuration
    }

    fun build(): CardAppServerConfiguration {
        return configuration
    }
}
