package com.priverio.core

import com.priverio.core.analytic.Transaction

interface TransactionDataObserver {
    /**
     * Notified when data changes.
     *
     * @param  transaction the changed data from the observer target.
     */
    fun notify(transaction: com.priverio.core.analytic.Transaction)

    companion object {
        // crossinline is required because the lambda runs inside the object's notify, where a
        // non-local return is not allowed.
        inline fun fromLambda(
            crossinline lambda: (com.priverio.core.analytic.Transaction) -> Unit
        ) = object : TransactionDataObserver {
            override fun notify(transaction: com.priverio.core.analytic.Transaction) {
                lambda(transaction)
            }
        }
    }
}
