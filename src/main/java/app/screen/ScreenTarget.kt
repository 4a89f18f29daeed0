package app.screen

import com.banking.core.commands.ResponseCache

/**
 * Entry point of the application component that hands out the commands' response cache.
 */
interface ScreenTarget {
    fun commandDispatcher(): ResponseCache
}
