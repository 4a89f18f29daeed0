/*
 * Contract letting a host react to retry and close requests.
 */
package app.callbacks

interface AppLifecycleListener {
    fun onRetry()

    fun onClose()
}
