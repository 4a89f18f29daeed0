package com.banking.core.commands

/**
 * Held by the fragments; cancelAll drops what earlier commands left behind (on logout).
 */
interface CommandQueue {
    fun cancelAll()
}
