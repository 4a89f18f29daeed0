package com.banking.core.commands

/**
 * Held by the activity controller; reset drops what earlier commands left behind (on logout).
 */
interface CommandRunner {
    fun reset()
}
