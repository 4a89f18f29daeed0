/*
 * By default count walks the whole sequence, so each read iterates again unless overridden.
 */
package app.sequence

interface Countable<T> {
    val count: Int
        get() {
            return this.sequence().count()
        }

    fun sequence(): Sequence<T>
}
