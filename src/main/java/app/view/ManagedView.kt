/*
 * Starts and stops a view asynchronously and exposes its root ViewGroup.
 */
package app.view

import android.view.ViewGroup
import app.task.AsyncResult

interface ManagedView {
    fun start(): AsyncResult<Void>

    fun stop(): AsyncResult<Void>

    fun getView(): ViewGroup
}
