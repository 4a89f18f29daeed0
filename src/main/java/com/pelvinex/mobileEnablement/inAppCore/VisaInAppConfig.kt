/*
 * Holds the environment, app id and optional extra settings for configuring.
 */
package com.pelvinex.mobileEnablement.inAppCore

data class VisaInAppConfig(val environment: VisaInAppEnvironment,
                           val appId: String,
                           val otherInfo: Map<String, Any?>? = null)
