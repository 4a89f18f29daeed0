package com.banking.bankinglibrary.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.callbacks.AppLifecycleListener
import logging.Logger

/**
 * App-wide lifecycle observer used to monitor host-application foreground and
 * background transitions.
 */
class AppLifecycleObserver : DefaultLifecycleObserver {

    /**
     * The shared state is set before the listener runs, so a listener that reads AppLifeCycleState
     * already sees FOREGROUND.
     */
    override fun onStart(owner: LifecycleOwner) {
        // App is in foreground
        Logger.d("App is in Foreground")
        AppLifeCycleState.setAppState(AppLifeCycleState.AppState.FOREGROUND)
        callback?.onClose()
        super.onStart(owner)
    }

    /**
     * Same order as onStart: BACKGROUND is recorded before the listener is called.
     */
    override fun onStop(owner: LifecycleOwner) {

        // App is in background
        AppLifeCycleState.setAppState(AppLifeCycleState.AppState.BACKGROUND)
        Logger.d("App is in Background")
        callback?.onRetry()
        super.onStop(owner)
    }

    /**
     * Keep the static data
     */
    companion object {
        /**
         * This is static, so one listener serves every observer instance. While it is null,
         * transitions are only logged and recorded.
         */
        private var callback: AppLifecycleListener? = null

    /**
     * Sets the callback listener
     * Sets the callback object
     * @param callback The callback object that responds to background/foreground events
     */
    fun setCallback(callback: AppLifecycleListener?) {
        this.callback = callback
    }
    }
}
