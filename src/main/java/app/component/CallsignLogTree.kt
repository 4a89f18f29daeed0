/*
 * A Timber tree that sends to logcat, with the original priority and tag, only messages starting
 * with the fixed initialization prefix and drops the rest.
 */
package app.component

import android.util.Log
import timber.log.Timber

class CallsignLogTree : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (message.startsWith("Callsign SDK initialization")) {
            Log.println(priority, tag, message)
        }
    }
}
