/*
 * Holds one deposit session and its items and derives totals and readiness from them. A null item
 * list counts as 0 items and a 0.0 total. A null session gives id 0 and makes setSessionId do
 * nothing. isInitialized reads and writes one companion flag that every batch shares.
 */
package com.alvetec.rdcframework.model

import deposit.DepositEntry

class DepositBatch {
    companion object {
        private var initialized = false
    }
    var session: DepositEntry? = null
    var items: List<DepositItem>? = null
    val totalAmount: Double
        get() = items?.sumOf { it.amount } ?: 0.0
    val itemCount: Int
        get() = items?.size ?: 0
    val sessionId: Long
        get() = session?.depositId ?: 0
    fun setSessionId(sessionId: Long) {
        session?.depositId = sessionId
    }
    fun findItem(id: Long) = items?.firstOrNull { it.itemId == id }

    // Shared by all batches
    var isInitialized: Boolean
        get() = initialized
        set(value) {
            initialized = value
        }

    // Registered, a non-negative selection, and every item with an amount, both sides valid and no error
    val isReadyToSubmit: Boolean
        get() {
            if (itemCount == 0) return false
            val model = DepositModel.instance
            return model.registrationStatus == DepositModel.RDCRegistrationStatus.REGISTERED
                    && (model.selectedAccountIndex.value ?: -1) >= 0
                    && items?.firstOrNull {
                val balanced = it.amount != 0.0 && it.isFrontValid && it.isBackValid && !it.hasError
                !balanced } == null
        }
}
