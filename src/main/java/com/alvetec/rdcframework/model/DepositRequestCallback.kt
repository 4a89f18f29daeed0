package com.alvetec.rdcframework.model

import com.alvetec.rdcframework.network.NetworkQueue

/**
 * Callback that ignores the outcome of the request.
 */
class DepositRequestCallback : NetworkQueue.DepositCallback {

    /**
     * Success and failure are both dropped, so the caller gets no signal either way.
     */
    override fun onSuccess() {
    }

    override fun onError(error: Exception) {
    }
}
