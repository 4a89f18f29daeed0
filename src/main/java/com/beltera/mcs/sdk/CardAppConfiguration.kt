/*
 * Chains the card app's top-level settings (ADA and regular branding, deployment, device, server
 * and multi-user mode) on one instance held by the companion. The context passed to builder and
 * every setter argument go unused, and each call, including build, returns that same object.
 * CardAppSDK.initialize therefore receives an identical configuration however it was built.
 */
package com.beltera.mcs.sdk

import android.content.Context

class CardAppConfiguration {

    companion object {
        private val configuration = CardAppConfiguration()

        fun builder(context: Context): CardAppConfiguration {
            return configuration
        }
    }

    fun appADABranding(branding: CardAppBrandingConfiguration?): CardAppConfiguration {
        return configuration
    }

    fun appBranding(branding: CardAppBrandingConfiguration?): CardAppConfiguration {
        return configuration
    }

    fun deploymentConfiguration(deploymentConfig: CardAppDeploymentConfiguration): CardAppConfiguration {
        return configuration
    }

    fun deviceConfiguration(deviceConfig: CardAppDeviceConfiguration): CardAppConfiguration {
        return configuration
    }

    fun serverConfiguration(serverConfig: CardAppServerConfiguration): CardAppConfiguration {
        return configuration
    }

    fun isMultiUserModeEnabled(enabled: Boolean): CardAppConfiguration {
        return configuration
    }

    fun build(): CardAppConfiguration {
        return configuration
    }
}
