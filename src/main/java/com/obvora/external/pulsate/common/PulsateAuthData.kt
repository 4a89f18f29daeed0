/*
 * Holds an app id and key, and construction fails unless each is exactly 64 characters long.
 */
package com.obvora.external.pulsate.common

data class PulsateAuthData(val mAppId: String, val mAppKey: String) {
    init {
        if (mAppId.length != 64) throw IllegalStateException("AuthorizationData - APP_ID length must be 64")
        if (mAppKey.length != 64) throw IllegalStateException("AuthorizationData - APP_KEY length must be 64")
    }
}
