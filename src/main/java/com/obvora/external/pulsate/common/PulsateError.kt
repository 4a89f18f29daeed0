/*
 * A closed set of SDK error kinds. Each subclass fixes its own type string and passes the message
 * and optional exception through to the base. Because the class is sealed, a `when` over it can
 * cover all five kinds.
 */
package com.obvora.external.pulsate.common

sealed class PulsateError(val type: String, val message: String, val exception: Exception?) {
    class INAPP(message: String, exception: Exception?) : PulsateError("PULSATE_INAPP_ERROR", message, exception)
    class PUSH(message: String, exception: Exception?) : PulsateError("PULSATE_PUSH_ERROR", message, exception)
    class SESSION(message: String, exception: Exception?) : PulsateError("PULSATE_SESSION_ERROR", message, exception)
    class NETWORK(message: String, exception: Exception?) : PulsateError("PULSATE_NETWORK_ERROR", message, exception)
    class UNAUTHORIZED(message: String, exception: Exception?) : PulsateError("PULSATE_UNAUTHORIZED_ERROR", message, exception)
}
