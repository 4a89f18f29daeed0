/*
 * Pool contract: acquire hands out an instance, and release reports whether it was taken back.
 */
package app.pool

interface ObjectPool<T> {

    fun release(instance: T):Boolean

    fun acquire(): T
}
