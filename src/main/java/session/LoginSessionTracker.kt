package session

import android.os.SystemClock

/** When the current sign-in attempt started (elapsed real time, ms); 0 before the first one. */
object LoginSessionTracker {
    @JvmStatic
    var startedAt: Long = 0L
        private set

    @JvmStatic
    fun begin() {
        startedAt = SystemClock.elapsedRealtime()
    }
}
