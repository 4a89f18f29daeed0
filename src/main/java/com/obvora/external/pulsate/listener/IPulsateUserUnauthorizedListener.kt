/*
 * No-argument callback for an unauthorized action; a lambda can implement it.
 */
package com.obvora.external.pulsate.listener

fun interface IPulsateUserUnauthorizedListener {
    fun onUnauthorizedAction()
}
