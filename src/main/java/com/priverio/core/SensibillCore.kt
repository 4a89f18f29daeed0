package com.priverio.core

/**
 * SensibillSDK is the shown implementation, a single Kotlin object.
 */
interface SensibillCore {

    /**
     * initialize the SDK
     */
    fun initialize(initializer: Initializer)

    /**
     * Returns the state of the core SDK
     * @return  the current CoreState
     */
    fun getState() : CoreState


    fun release();
    /**
     * Starts the SDK
     *
     * @param userIdentifier the user identifier
     * @param callBack SDKStartup callback about state of SDK performing start up
     */
    fun start(userIdentifier:String, callBack:SDKStartup)

    /**
     * SensibillSDK returns true for any observer, whether or not it was added before.
     */
    fun addTransactionDataObserver(transactionDataObserver: TransactionDataObserver) : Boolean

    fun removeTransactionDataObserver(transactionDataObserver : TransactionDataObserver): Boolean
    companion object{
        /**
         * Declared as val, not const, so Java reads it through the Companion getter.
         */
        val RESULT_CODE_LIBRARY_NOT_STARTED = 0
    }

}
