/*
 * A list type whose change methods return a PersistentList instead of a Boolean or Unit, so
 * callers must keep the returned list. builder() gives a MutableList for batching several edits,
 * and build() turns it back into a PersistentList.
 */
package app.persistent

interface PersistentList<E> : PersistentListBase<E>, PersistentCollection<E> {
    fun add(element: E): PersistentList<E>

    fun removeAt(index: Int): PersistentList<E>

    fun add(index: Int, element: E): PersistentList<E>

    fun remove(element: E): PersistentList<E>

    fun set(index: Int, element: E): PersistentList<E>

    fun addAll(elements: Collection<E>): PersistentList<E>

    fun removeAll(elements: Collection<E>): PersistentList<E>

    fun removeWhere(predicate: (E) -> Boolean): PersistentList<E>

    fun builder(): Builder<E>

    interface Builder<E> : MutableList<E> {
        fun build(): PersistentList<E>
    }
}
