/*
 * Builder-style holder for the deployment, FI and app tokens and a Google API key. Every call
 * returns the single companion-held instance and keeps none of the strings, so build() yields the
 * same object as builder().
 */
package com.beltera.mcs.sdk

class CardAppDeploymentConfiguration {
    companion object {
        private val configuration = CardAppDeploymentConfiguration()

        fun builder(): CardAppDeploymentConfiguration {
            return configuration
        }
    }

    fun deploymentToken(token: String): CardAppDeploymentConfiguration {
        return configuration
    }

    fun fiToken(token: String): CardAppDeploymentConfiguration {
        return configuration
    }

    fun appToken(token: String): CardAppDeploymentConfiguration {
        return configuration
    }

    fun googleAPIKey(apiKey: String): CardAppDeploymentConfiguration {
        return configuration
    }

    fun build(): CardAppDeploymentConfiguration {
        return configuration
    }
}
