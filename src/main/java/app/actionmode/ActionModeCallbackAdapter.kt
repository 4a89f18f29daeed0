/*
 * Adapts an ActionModeCallback to the platform ActionMode.Callback2 so that an action mode can be
 * started with it. Create, prepare and item-click calls pass straight through with their results.
 * The destroy call drops the mode argument. The content rect is copied edge by edge from the
 * callback's own rect.
 */
package app.actionmode

import android.graphics.Rect
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View

class ActionModeCallbackAdapter(private val callback: ActionModeCallback) : ActionMode.Callback2() {
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean =
        callback.onCreateActionMode(mode, menu)

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean =
        callback.onPrepareActionMode(mode, menu)

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean =
        callback.onActionItemClicked(mode, item)

    override fun onDestroyActionMode(mode: ActionMode?) {
        callback.onDestroyActionMode()
    }

    /**
     * Each edge goes through toInt. A fractional edge is truncated toward zero, so 10.7 becomes
     * 10. When outRect is null, nothing is written.
     */
    override fun onGetContentRect(mode: ActionMode?, view: View?, outRect: Rect?) {
        val rect = callback.getContentRect()
        outRect?.set(
            /* left = */ rect.left.toInt(),
            /* top = */ rect.top.toInt(),
            /* right = */ rect.right.toInt(),
            /* bottom = */ rect.bottom.toInt(),
        )
    }
}
