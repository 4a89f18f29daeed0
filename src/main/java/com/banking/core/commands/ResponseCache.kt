/*
 * Keeps API responses in memory, keyed by string, each with an expiry time derived from its
 * CachePolicy. put ignores empty keys, null responses and non-positive durations. get returns a
 * response only while it is unexpired, and it removes the entry when it finds it expired. reset
 * and cancelAll both empty the whole map, which is a plain mutable map with no locking.
 */
package com.banking.core.commands

import timber.log.Timber

object ResponseCache : CommandRunner, CommandQueue {

    override fun reset() = clear()

    override fun cancelAll() = clear()

    private val cache: MutableMap<String, CacheEntry> = mutableMapOf()

    @JvmStatic
    fun invalidate(key: String) {
        if (key.isNotEmpty()) {
            Timber.d("Invalidating the Cache with key $key!")
            cache.remove(key)
        }
    }

    fun get(cachePolicy: CachePolicy, key: String): Any? {
        var cache: Any? = null

        // NO_CACHE or an empty key returns null without touching the map.
        if (cachePolicy == CachePolicy.NO_CACHE || key.isEmpty()) {
            Timber.d("Cache is NOT Available as either we have NO_CACHE policy or CashMap key is empty.")
            return null
        }

        this.cache[key]?.let {
            // Example: an entry stored at 1000 ms with a 300000 ms policy expires at 301000. A
            // read at 300999 returns it; a read at 301000 removes it and returns null.
            if (System.currentTimeMillis() < it.expirationTimeStamp) {
                cache = it.response
            } else {
                this.cache.remove(key)
            }
        }
        return cache
    }

    fun clear(){
        Timber.d("Response CacheMap invalidated for all the stored cache!! ")
        cache.clear()
    }

    /**
     * Reports presence only, so an expired entry that get has not yet removed still counts.
     */
    fun contains(key: String): Boolean {
        if (key.isEmpty()) {
            return false
        }
        return cache.containsKey(key)
    }

    fun put(cachePolicy: CachePolicy, key: String, response: Any?, responseRefreshed: Boolean){
        if (key.isEmpty() || response == null || cachePolicy == CachePolicy.NO_CACHE || cachePolicy.ms <= 0) {
            return
        }

        Timber.d("Storing Response To Cache!, %s", key)
        // Expiry is an absolute wall-clock time, so a change to the device clock shifts it.
        val expirationTime = System.currentTimeMillis() + cachePolicy.ms
        cache[key] = CacheEntry(expirationTime, cachePolicy, response, responseRefreshed)

    }



}
