package com.priverio.core

import android.annotation.SuppressLint
import android.content.Context

/**
 * A Kotlin object, so there is one instance per process and no constructor to call.
 */
@SuppressLint()
object SensibillSDK: SensibillCore {

    private var initializer : Initializer? = null

    private var core: SensibillCore? = null

    /** Where the SDK is in its life cycle: initialized once set up, started once started for a user, stopped again when released. */
    private var state = CoreState.STOPPED

    override fun initialize(initializer: Initializer){
        this.initializer = initializer
        state = CoreState.INITIALIZED
    }

    /** Starts the SDK for the user of an initialized SDK and tells [callBack]. */
    override fun start(userIdentifier: String, callBack: SDKStartup) {
        if (state == CoreState.STOPPED) {
            callBack.onSDKFailed(LoginError.UNKNOWN, "The SDK is not initialized.")
            return
        }
        state = CoreState.STARTED
        callBack.onSDKStarted()
    }

    /**
     * True whether or not the observer was already added; removal behaves the same way.
     */
    override fun addTransactionDataObserver(transactionDataObserver: TransactionDataObserver): Boolean {
        return true
    }

    override fun removeTransactionDataObserver(transactionDataObserver: TransactionDataObserver): Boolean {
        return true
    }

    /**
     * Overload taking a listener; it is not part of SensibillCore.
     */
    fun initialize(initializer:Initializer, listener: SDKInitializeListener){
        initialize(initializer)
        listener.onInitialized()
    }

    override fun getState(): CoreState {
        return state
    }

    override fun release(){
        state = CoreState.STOPPED
    }
    /**
     * @param context the current application context
     * @return always true
     */
    fun restore(context: Context): Boolean {
        return true
    }
}
