package app.dragdrop

/**
 * A [DragListener] complements the [DragSwipeAdapter]. Whereas [DragSwipeAdapter] handles all the cases requiring
 * modifications to the underlying adapter, a [DragListener] is notified of the same drag/swipe events after the
 * adapter.
 *
 * @interface
 */

interface DragListener {

    /**
     * Called when an item is finished to be dragged.
     *
     * @param position  the recyclerview index of the view being dragged.
     */

    fun onDragFinished(position:Int)

    /**
     * Called when an item is swiped.
     *
     * @param position the recyclerview index of the view being swiped.
     */

    fun onSwiped(position: Int)

    /**
     * Called when an item is dragged from [fromPosition] to [toPosition]
     *
     * @param fromPosition  the previous index of the view being dragged.
     * @param toPosition    the new index of the view being dragged.
     */

    fun onMoved(fromPosition: Int,toPosition: Int)

    /**
     * Called when selection changes on a view in the recyclerview.
     *
     * @param position      the index of the view whose selection has changed.
     * @param actionState   the new state of the view.
     */
    fun onSelectionChanged(position: Int,actionState: Int)
}
