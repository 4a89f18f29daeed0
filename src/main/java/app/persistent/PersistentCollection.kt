/*
 * A marker type over Collection with no members of its own, extended by the persistent list and
 * set types.
 */
package app.persistent

interface PersistentCollection<E> : Collection<E> {
}
