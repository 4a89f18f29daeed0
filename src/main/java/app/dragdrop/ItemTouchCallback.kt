package app.dragdrop

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

/**
 * An [ItemTouchCallback] is a helper class to to implement touch operations on a recyclerview.
 *
 * @param adapter An [DragSwipeAdapter] that should receive the  event trigger.
 * @param listener An optional [DragListener], notified after [adapter] for the same events.
 */
class ItemTouchCallback(
    val adapter: DragSwipeAdapter,
    val listener: DragListener?,
    var reorderEnabled:Boolean,
    var dismissEnabled:Boolean):ItemTouchHelper.Callback(){

    /**
     * Runs after a drag or swipe ends, and super resets the view first. adapterPosition may be -1
     * if the item was already removed.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // The adapter is always notified before the listener, as DragListener expects.
        adapter.onDragFinished(viewHolder.adapterPosition)
        listener?.onDragFinished(viewHolder.adapterPosition)
    }

    /**
     * Flags are computed on each call, so toggling the two fields applies without recreating the
     * callback. A value of 0 disables that direction.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: ViewHolder): Int {
        return ItemTouchHelper.Callback.makeMovementFlags(
            if (reorderEnabled) ItemTouchHelper.UP or ItemTouchHelper.DOWN else 0,
            if (dismissEnabled) ItemTouchHelper.START or ItemTouchHelper.END else 0
        )
    }

    override fun onMove(recyclerView: RecyclerView, source: ViewHolder, target: ViewHolder): Boolean {
        adapter.onItemMoved(source.adapterPosition,target.adapterPosition)
        listener?.onMoved(source.adapterPosition, target.adapterPosition)
        // Returning true tells ItemTouchHelper that the move happened, so the adapter must really
        // reorder its items.
        return true
    }

    override fun onSelectedChanged(viewHolder: ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // viewHolder is null when the selection clears to idle, so the listener gets no call then.
        viewHolder?.let {
            listener?.onSelectionChanged(it.adapterPosition, actionState)
        }
    }

    override fun onSwiped(viewHolder: ViewHolder, direction: Int) {
        adapter.onItemSwiped(viewHolder.adapterPosition)
        listener?.onSwiped(viewHolder.adapterPosition)
    }
}
