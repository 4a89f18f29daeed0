/*
 * Exposes a configure entry point taking an Android context and configuration.
 */
package com.pelvinex.mobileEnablement.inAppCore

import android.content.Context

class VisaInAppCore {
    companion object {
        fun configure(context: Context, config: VisaInAppConfig) {

        }
    }
}
