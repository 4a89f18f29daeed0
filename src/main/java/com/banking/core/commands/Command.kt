package com.banking.core.commands

/**
 * A unit of work that callers start with [execute].
 */
interface Command {
    fun execute()
}
