/*
 * Receives the remaining whole seconds on each tick and a finish notification.
 */
package app.util

interface CountdownListener {
    fun onFinish();
    fun onTick(secondsUntilFinished: Long);
}
