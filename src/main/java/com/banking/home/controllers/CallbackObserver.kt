package com.banking.home.controllers

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/** Observer that forwards every value to [function]; equal to any adapter wrapping the same function. */
class CallbackObserver(val function: (Any?) -> Unit) :
    Observer<Any?>,
    FunctionAdapter {

    /**
     * Equality follows the wrapped function, so two wrappers around one function count as the same
     * observer.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*> &&
                other is FunctionAdapter &&
                functionDelegate == other.functionDelegate

    /**
     * The hash comes from the same function so it agrees with equals.
     */
    override fun hashCode(): Int = functionDelegate.hashCode()

    override fun onChanged(value: Any?) = function.invoke(value)

    override fun getFunctionDelegate(): Function<*> = function
}
