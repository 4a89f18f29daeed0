/*
 * Wraps androidx Pools.SimplePool so acquire and release run under one shared lock, letting
 * several threads share a pool of at most maxPoolSize instances.
 */
package app.pool

import androidx.core.util.Pools

open class SynchronizedPool<T : Any>(maxPoolSize:Int):Pools.SimplePool<T>(maxPoolSize) {

    val lock=Any()

    override fun release(instance: T): Boolean
    {
        synchronized(lock)
        {
            return super.release(instance)
        }
    }

    override fun acquire(): T?
    {
        synchronized(lock)
        {
            return super.acquire()
        }
    }
}
