/*
 * Chains the push token, unique device id and app icon resource. Each call returns one
 * companion-held instance and drops its argument, so every built device configuration is that same
 * object.
 */
package com.beltera.mcs.sdk

class CardAppDeviceConfiguration {

    companion object {
        private val configuration = CardAppDeviceConfiguration()

        fun builder(): CardAppDeviceConfiguration {
            return configuration
        }
    }

    fun pushNotificationToken(token: String): CardAppDeviceConfiguration {
        return configuration
    }

    fun deviceUniqueId(uniqueId: String): CardAppDeviceConfiguration {
        return configuration
    }

    fun appIcon(icon: Int): CardAppDeviceConfiguration {
        return configuration
    }

    fun build(): CardAppDeviceConfiguration {
        return configuration
    }
}
