/*
 * Wraps a Kotlin lambda as a LiveData Observer that passes each value to it, and treats two
 * wrappers as equal when they hold the same function delegate.
 */
package app.trade.transactions

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Lifecycle observer for lifecycle-aware live data callbacks
 */
internal class FunctionObserver<T>(val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    
    override fun onChanged(value: T) {
        function.invoke(value)
    }
    
    override fun getFunctionDelegate(): Function<*> {
        return function
    }
    
    override fun equals(other: Any?): Boolean {
        // Equality and hashCode both go through the delegate, so observer lookups match by wrapped
        // lambda rather than by wrapper instance.
        return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }
    
    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
