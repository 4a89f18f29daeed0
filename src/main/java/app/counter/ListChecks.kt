/*
 * Throws when a list index or a sublist range falls outside a list's size.
 */
package app.counter

/**
 * Index and range checks of the list views in app.persistent.
 */
object ListChecks {
    fun checkElementIndex(index: Int, size: Int) {
        if (index < 0 || index >= size) {
            throw IndexOutOfBoundsException("index: $index, size: $size")
        }
    }

    /**
     * toIndex may equal size and may equal fromIndex. For example, (2, 2, 5) passes as an empty
     * range, while (3, 1, 5) throws IllegalArgumentException.
     */
    fun checkRangeBounds(fromIndex: Int, toIndex: Int, size: Int) {
        if (fromIndex < 0 || toIndex > size) {
            throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
        }
        if (fromIndex > toIndex) {
            throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
        }
    }
}
