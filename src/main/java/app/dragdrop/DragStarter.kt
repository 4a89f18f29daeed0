package app.dragdrop

import androidx.recyclerview.widget.RecyclerView

/**
 * A [DragStarter] abstracts the drag operation.
 */
interface DragStarter {
    /**
     * Starts dragging the given view holder.
     *
     * @param holder    the view holder corresponding to the view to drag.
     */
    fun startDrag(holder: RecyclerView.ViewHolder)
}
