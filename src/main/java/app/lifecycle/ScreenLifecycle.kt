/*
 * Declares start and stop callbacks for an object tied to a screen.
 */
package app.lifecycle

import mr.d_2

@d_2
interface ScreenLifecycle {
    fun start()
    fun stop()
}
