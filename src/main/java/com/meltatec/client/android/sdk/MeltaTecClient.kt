/*
 * Provides a singleton client object with several start overloads, stop, pause, resume and flush
 * controls, session-ID updates, event-listener registration and display settings. Every function
 * body is empty, so calls return at once and change nothing. The properties are fixed values:
 * state is always State.STOPPED, version is an empty string and sessionID is always null. Callers
 * therefore never see the state change and never have a listener notified.
 */
package com.meltatec.client.android.sdk

import android.app.Activity
import android.app.Application
import com.meltatec.client.android.sdk.contract.ExtendedOptions
import com.meltatec.client.android.sdk.contract.LogLevel
import com.meltatec.client.android.sdk.contract.State
import com.meltatec.client.android.sdk.contract.events.IEventListener

object MeltaTecClient {

    val state: State = State.STOPPED
    val version: String = ""
    val sessionID: String? = null

    fun start(serverURL: String, customerID: String, application: Application, extendedOptions: ExtendedOptions) {}
    fun start(wupServer: String, application: Application, extendedOptions: ExtendedOptions) {}
    fun start(wupServer: String, application: Application, customerSessionID: String?,
              extendedOptions: ExtendedOptions, currentActivity: Activity?) {}
    fun start(serverURL: String, customerID: String, application: Application, customerSessionID: String?,
              extendedOptions: ExtendedOptions, currentActivity: Activity?) {}

    fun setLogLevel(logLevel: LogLevel) {}

    fun stop() {}

    fun pause() {}

    fun resume() {}

    fun startNewSession(customerSessionID: String?) {}

    fun updateCustomerSessionID(customerSessionID: String) {}

    fun flush() {}

    fun addEventListener(eventListener: IEventListener) {}

    fun removeEventListener(eventListener: IEventListener) {}

    fun changeContext(contextName: String) {}

    fun setCustomerBrand(brandName: String) {}

    fun setCoordinatesMasking(isEnable: Boolean) {}

}
