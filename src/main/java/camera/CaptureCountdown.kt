package camera

import android.os.Handler
import android.os.Looper
import com.alvetec.rdcframework.model.DepositModel

/**
 * Counts down from count, one step every intervalMs on the main thread, then calls the listener
 * once. A cancelled countdown never calls it.
 */
class CaptureCountdown(count: Int, private val intervalMs: Long, private val listener: DepositModel.CompletionListener) {
    private val handler = Handler(Looper.getMainLooper())
    @Volatile private var remaining = count
    @Volatile private var cancelled = false

    private val tick = object : Runnable {
        override fun run() {
            if (cancelled) return
            remaining--
            if (remaining <= 0) listener.onComplete() else handler.postDelayed(this, intervalMs)
        }
    }

    init {
        handler.postDelayed(tick, intervalMs)
    }

    fun remainingCount(): Int = remaining

    fun cancel() {
        cancelled = true
        handler.removeCallbacks(tick)
    }
}
