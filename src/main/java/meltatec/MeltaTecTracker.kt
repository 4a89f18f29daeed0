package meltatec

import android.app.Activity
import android.app.Application
import com.meltatec.client.android.sdk.MeltaTecClient
import com.meltatec.client.android.sdk.contract.ExtendedOptions

/**
 * The app's side of the MeltaTec behaviour tracking: starts the client, switches its session and
 * its context (the screen being tracked), and pauses it while tracking is turned off.
 */
object MeltaTecTracker {

    /** The context the tracker last switched to; null until a screen sets one. */
    var currentContext: String? = null
        private set

    fun start(url: String, customerId: String, application: Application, sessionId: String, activity: Activity?) {
        MeltaTecClient.start(url, customerId, application, sessionId, ExtendedOptions(), activity)
    }

    fun enable() {
        MeltaTecClient.resume()
    }

    fun disable() {
        MeltaTecClient.pause()
    }

    fun startNewSession(sessionId: String) {
        MeltaTecClient.startNewSession(sessionId)
    }

    fun updateContext(contextName: String) {
        currentContext = contextName
        MeltaTecClient.changeContext(contextName)
    }

    fun flush() {
        MeltaTecClient.flush()
    }
}
