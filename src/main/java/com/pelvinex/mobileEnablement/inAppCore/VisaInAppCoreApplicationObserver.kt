/*
 * Declares a lifecycle observer type whose companion object declares no members.
 */
package com.pelvinex.mobileEnablement.inAppCore

import androidx.lifecycle.LifecycleObserver

class VisaInAppCoreApplicationObserver : LifecycleObserver {
    companion object {
    }
}
