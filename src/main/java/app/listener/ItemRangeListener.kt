package app.listener

/**
 * Observer of item range changes.
 */
interface ItemRangeListener {
    /**
     * Both callbacks describe one contiguous block of itemCount items from positionStart.
     */
    fun onItemRangeInserted(positionStart: Int, itemCount: Int)
    fun onItemRangeRemoved(positionStart: Int, itemCount: Int)
}
