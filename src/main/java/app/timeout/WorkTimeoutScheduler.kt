/*
 * Schedules a per-token timeout that, after timeoutMs (90 minutes by default), asks the
 * WorkLauncher to stop that token's work; cancelTimeout removes and cancels it first.
 */
package app.timeout

import androidx.work.RunnableScheduler
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkLauncher
import java.util.concurrent.TimeUnit

class WorkTimeoutScheduler @JvmOverloads constructor(
    private val runnableScheduler: RunnableScheduler,
    private val launcher: WorkLauncher,
    private val timeoutMs: Long = TimeUnit.MINUTES.toMillis(90),
) {
    /**
     * Guarded by lock; starting the same token twice replaces the stored runnable, so cancel
     * reaches only the latest one.
     */
    private val runnables = mutableMapOf<StartStopToken, Runnable>()
    private val lock = Any()

    fun startTimeout(token: StartStopToken) {
        val runnable = Runnable {
            stopTimedOutWork(token)
        }

        synchronized(lock) {
            runnables[token] = runnable
        }

        runnableScheduler.scheduleWithDelay(
            timeoutMs,
            runnable,
        )
    }

    fun cancelTimeout(token: StartStopToken) {
        // An unknown token returns early; cancelling happens outside the lock.
        val runnable = synchronized(lock) {
            runnables.remove(token)
        } ?: return
        runnableScheduler.cancel(runnable)
    }

    private fun stopTimedOutWork(token: StartStopToken) {
        launcher.stopWorkWithReason(token, 3)
    }
}
