package d9

import com.banking.core.commands.ResponseCache
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Entry point through which network commands get the shared ResponseCache.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface CacheManagerEntryPoint {
    fun cacheManager(): ResponseCache
}
