/*
 * Speaks accessibility announcements while a list item is dragged: when it is grabbed, after each
 * move, and when it is dropped. Each message uses the matching label from localization when that
 * label is non-blank. Otherwise it uses a string resource passed in as a fallback. Position
 * messages append a 1-based index to the label. localization is read at every event, so it can be
 * assigned or changed at any time.
 */
package accountpreferences

import app.accountpreferences2.AccessibilityStrings
import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import com.banking.bankinglibrary.utils.AccessibilityUtils
import com.banking.settings.R
import app.dragdrop.DragListener

class ReorderAnnouncer : DragListener {

    /**
     * When null, or when a label is blank, every announcement uses its resource fallback.
     */
    var localization: AccessibilityStrings? = null
    private val context: Context

    constructor(context: Context) {
        this.context = context
    }

    override fun onSwiped(position: Int) {
        // no-op
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
        val fallback = context.resources.getString(R.string.moved_to_index_description)
        val description = describeMoved(fallback, toPosition)
        AccessibilityUtils.announce(context, description)
    }

    override fun onDragFinished(finalPosition: Int) {
        val fallback = context.resources.getString(R.string.drop_at_index_description)
        val description = describeAtIndex(fallback, finalPosition)
        AccessibilityUtils.announce(context, description)
    }

    override fun onSelectionChanged(position: Int, actionState: Int) {
        // Only entering the drag state is announced, so idle and swipe selection changes stay
        // silent.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            val fallback = context.resources.getString(R.string.drag_grab_description)
            val description = describeDragGrab(fallback)
            AccessibilityUtils.announce(context, description)
        }
    }

    fun describeAtIndex(fallback: String, finalPosition: Int): CharSequence {
        // takeUnless turns a blank label into null so the elvis operator picks the fallback.
        val template = localization?.getItemDroppedAtIndexLabel()?.takeUnless {
            it.isBlank()
        } ?: fallback

        // Converts the zero-based position for speech, so finalPosition 2 becomes the label
        // followed by "3".
        return "$template ${finalPosition + 1}"
    }

    fun describeDragGrab(fallback: String): CharSequence {
        return localization?.getItemGrabbedLabel()?.takeUnless {
            it.isBlank()
        } ?: fallback
    }

    fun describeMoved(fallback: String, position: Int): CharSequence {
        val template = localization?.getItemIndexLabel()?.takeUnless {
            it.isBlank()
        } ?: fallback

        // Uses the same 1-based numbering as describeAtIndex, so position 0 is spoken as 1.
        return "$template ${position + 1}"
    }
}
