/*
 * A set whose add and remove return a PersistentSet, so callers keep the result.
 */
package app.persistent

interface PersistentSet<E> : PersistentSetBase<E>, PersistentCollection<E> {
    fun add(element: E): PersistentSet<E>

    fun remove(element: E): PersistentSet<E>
}
