/*
 * Callback for a PulsateError; as a fun interface, a lambda can implement it.
 */
package com.obvora.external.pulsate.listener

import com.obvora.external.pulsate.common.PulsateError

fun interface IPulsateErrorListener {
    fun onError(error: PulsateError)
}
