/*
 * Wraps Android's CountDownTimer in seconds. The constructor converts the duration and interval to
 * milliseconds and starts the timer at once. The remaining milliseconds on each tick are converted
 * back to seconds for the listener.
 */
package app.util

import android.os.CountDownTimer

class CountdownTimer(secondsToFinish: Long, intervalInSeconds: Long = 1, listener: CountdownListener) {

    private val timer: TickingCountDownTimer

    init {
        timer = TickingCountDownTimer(secondsToFinish.toMillis(), intervalInSeconds.toMillis(), listener)
        timer.start()
    }

    fun Long.toSeconds() : Long {
        // Integer division truncates, so 2999 ms is reported as 2 seconds.
        return this / 1000
    }

    fun Long.toMillis() : Long {
        return this * 1000
    }

    inner class TickingCountDownTimer (
        millisInFuture: Long,
        countDownInterval: Long,
        private val listener: CountdownListener)
        : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            listener.onTick(millisUntilFinished.toSeconds())
        }

        override fun onFinish() {
            listener.onFinish()
        }
    }
}
