package com.banking.core.commands

import java.lang.ref.WeakReference

/**
 * It wraps [Command] with listener to notify caller in case
 * of any success or failure.
 */
abstract class BaseCommand(commandListener: CommandListener) :
    Command {
    /**
     * Weak, so a pending command does not keep its listener alive; listener reads null once it is
     * collected or cancelled.
     */
    private var listenerWeakReference: WeakReference<CommandListener>? = WeakReference(commandListener)
    var isCancelled: Boolean = false

    /**
     * Only sets the flag and drops the listener, so work already started keeps running.
     */
    open fun cancel() {
        isCancelled = true
        listenerWeakReference?.clear()
    }

    /**
     * Executes the received instance. Callee should check if isCancelled before proceeding
     * further.
     */
    abstract fun onExecute()

    /**
     * Runs onExecute on the caller's thread; BaseNetworkCommand overrides this to check its cache
     * and launch on IO.
     */
    override fun execute() {
        onExecute()
    }

    open val commandListener: CommandListener?
        get() = listenerWeakReference?.get()

    interface CommandListener
}
