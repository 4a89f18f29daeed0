package com.banking.home.controllers

import android.annotation.SuppressLint
import com.facebook.react.bridge.ReactContext
import logging.Logger
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.ReactInstanceManager as ReactNativeManager

/**
 * Runs [callback] with the current React context right away if it exists,
 * otherwise once the context has been initialized.
 */
@SuppressLint("VisibleForTests")
fun ReactNativeManager.whenReactContextReady(callback: (ReactContext) -> Unit) {
    // With a context present, the callback runs synchronously on the calling thread before this
    // returns.
    currentReactContext?.let {
        Logger.root.log("React context already ready")
        callback(it)
    } ?: apply {
        // The listener is never removed here, so it stays registered after its first call.
        addReactInstanceEventListener(object : ReactInstanceEventListener {
            override fun onReactContextInitialized(reactContext: ReactContext) {
                Logger.root.log("React context no yet already ready")
                callback(reactContext)
            }
        })
    }
}
