/*
 * Combines Set with PersistentCollection and declares no members of its own.
 */
package app.persistent

interface PersistentSetBase<E> : Set<E>, PersistentCollection<E> {
}
