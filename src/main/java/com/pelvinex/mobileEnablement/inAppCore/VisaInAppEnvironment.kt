/*
 * Lists the two environments a VisaInAppConfig can target: sandbox and production.
 */
package com.pelvinex.mobileEnablement.inAppCore

enum class VisaInAppEnvironment {
    Sandbox,
    Production
}
