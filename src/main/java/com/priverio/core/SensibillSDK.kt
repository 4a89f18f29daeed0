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

    override fun initialize(initializer: Initializer){

    }

    override fun start(userIdentifier: String, callBack: SDKStartup) {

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

    }

    override fun getState(): CoreState {
        // Always STOPPED, whatever was called before.
        return CoreState.STOPPED
    }

    override fun release(){

    }
    /**
     * @param context the current application context
     * @return always true
     */
    fun restore(context: Context): Boolean {
        return true
    }
}
