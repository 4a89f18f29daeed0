/*
 * Gives persistent lists a default subList that returns a SubList view reading through to the
 * source. A SubList of a SubList is re-based onto the first source, so views never stack. For
 * example, with a source of size 10, subList(2,8) has size 6, and its subList(1,3) becomes
 * SubList(source,3,5).
 */
package app.persistent

import app.counter.ListChecks

interface PersistentListBase<E> : List<E>, PersistentCollection<E> {
    override fun subList(fromIndex: Int, toIndex: Int): PersistentListBase<E> {
        return SubList<E>(this, fromIndex, toIndex)
    }

    // View over [fromIndex, toIndex) of the source list, without copying
    class SubList<E>(val source: PersistentListBase<E>, val fromIndex: Int, val toIndex: Int) : AbstractList<E>(), PersistentListBase<E> {
        override val size: Int

        /**
         * Bounds are checked with ListChecks against the source size before size is computed.
         */
        init {
            ListChecks.checkRangeBounds(fromIndex, toIndex, source.size)
            this.size = toIndex - fromIndex
        }


        override fun subList(fromIndex: Int, toIndex: Int): PersistentListBase<E> {
            ListChecks.checkRangeBounds(fromIndex, toIndex, this.size)
            return SubList<E>(this.source, fromIndex + this.fromIndex, this.fromIndex + toIndex)
        }

        override fun get(index: Int): E {
            ListChecks.checkElementIndex(index, this.size)
            // Adds the offset: in SubList(source,3,5), get(0) reads source[3].
            return this.source.get(this.fromIndex + index)
        }
    }
}
