package app.dragdrop

/**
 * A [DragSwipeAdapter] handles drag & swipe action on recyclerview.
 *
 * @interface
 */
interface DragSwipeAdapter {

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
    fun onItemSwiped(position: Int)

    /**
     * Called when an item is dragged from [fromPosition] to [toPosition]
     *
     * @param fromPosition  the previous index of the view being dragged.
     * @param toPosition  the new index of the view being dragged.
     */

    fun onItemMoved(fromPosition:Int,toPosition:Int)
}
