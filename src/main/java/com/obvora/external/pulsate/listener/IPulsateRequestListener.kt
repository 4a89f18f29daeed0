/*
 * Request outcome callback with two methods, so it is not lambda-implementable; the error may be
 * null.
 */
package com.obvora.external.pulsate.listener

interface IPulsateRequestListener {
    fun onSuccess()
    fun onError(e: Throwable?)
}
