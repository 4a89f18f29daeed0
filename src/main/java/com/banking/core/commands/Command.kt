package com.banking.core.commands

/**
 * A unit of work that a caller starts with [execute]; BaseCommand adds the listener it reports to.
 */
interface Command {
    fun execute()
}
