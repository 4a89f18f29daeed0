/*
 * Watches the device's default network while the app is started and publishes the result as a
 * StateFlow that begins at NONE. On OnAppStart a default-network callback is registered, and each
 * available, lost or unavailable event runs a connection check. A check is a coroutine that waits
 * five seconds, tries a socket connect to a fixed host, then sets ENABLED or DISABLED on the main
 * thread. On OnAppStop the callback is unregistered and cleared.
 */
package com.obvora.internal.common

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkRequest
import com.obvora.R
import com.obvora.internal.PulsateProvider
import com.obvora.internal.lifecycle.PulsateLifecycleListener
import com.obvora.internal.lifecycle.events.PulsateActivityEvent
import com.obvora.internal.lifecycle.events.PulsateAppEvent
import com.obvora.internal.lifecycle.events.PulsateFragmentEvent
import com.obvora.internal.lifecycle.events.PulsateSessionEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket

class PulsateNetworkConnectionMonitor(mApplication: Application): PulsateLifecycleListener() {

    private val cm: ConnectivityManager

    // This is data that has the current connect state of the device
    private val _networkState: MutableStateFlow<PulsateNetworkState> = MutableStateFlow(PulsateNetworkState.NONE)
    val networkState: StateFlow<PulsateNetworkState> = _networkState

    private fun checkConnection() {
        mScope.launch(mHandler) {

            // Each callback event launches its own check, so several events close together give
            // overlapping checks, and whichever finishes last decides the state.
            delay(5000)
            val isConnected = hostAvailable()

            // back on main thread after long running task
            withContext(Dispatchers.Main) {
                // ENABLED and DISABLED are new instances without custom equality, so the StateFlow
                // emits on every completed check even when connectivity has not changed.
                when(isConnected) {
                    true -> _networkState.value = PulsateNetworkState.ENABLED()
                    else -> _networkState.value = PulsateNetworkState.DISABLED(R.string.pulsate_no_internet_error)
                }
            }
        }
    }

    private fun hostAvailable(): Boolean {

        try {
            // A connect timeout after 2000 ms throws SocketTimeoutException, an IOException, so it
            // yields false. The use block closes the socket on both the true and the thrown path.
            Socket().use { sock ->
                sock.connect(InetSocketAddress("www.google.com", 80), 2000)
                return true
            }
        } catch (e: IOException) {
            return false
        }
    }

    init {
        cm = mApplication.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    private fun onActive() {
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                // check connection when available
                checkConnection()
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                // check connection when lost
                checkConnection()
            }

            override fun onUnavailable() {
                super.onUnavailable()
                // check connection when not available
                checkConnection()
            }
        }
        NetworkRequest.Builder().addCapability(NET_CAPABILITY_INTERNET)

        // only register when the callback is not null
        networkCallback?.let {
            // With registerDefaultNetworkCallback, onAvailable is called soon after registration
            // if a default network already exists, so a start triggers a first check without
            // waiting for a change.
            cm.registerDefaultNetworkCallback(it)
        }
    }

    private fun onInactive() {
        try {
            // only unregister when the callback is not null
            networkCallback.let { call ->
                call?.let {
                    cm.unregisterNetworkCallback(it)
                }
            }
            // Clearing the field makes a repeated stop a no-op until the next start assigns a new
            // callback.
            networkCallback = null
        } catch (err: Exception) {
            // getDI() is called without an application, so PulsateProvider must already have built
            // its component, or the non-null assertion throws.
            PulsateProvider.getDI().pulsateNewRelicManager().caughtException(err)
        }
    }

    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    override fun onPulsateActivityEvent(event: PulsateActivityEvent) {

    }

    override fun onPulsateAppEvent(event: PulsateAppEvent) {
        when (event) {
            PulsateAppEvent.OnAppStart -> onActive()
            PulsateAppEvent.OnAppStop -> onInactive()
            PulsateAppEvent.OnDefault -> {}
        }
    }

    override fun onPulsateSessionEvent(event: PulsateSessionEvent) {

    }

    override fun onPulsateFragmentEvent(event: PulsateFragmentEvent) {

    }
}
