/*
 * Wraps a value so that one reader can take it once, while peekContent can still read it any
 * number of times.
 */
package com.banking.bankinglibrary.arch

data class SingleUseContent<out T>(private val content: T) {
    /**
     * Not part of equals or hashCode, since a data class uses only its constructor properties.
     */
    private var consumed: Boolean = false

    fun getContentIfNotHandled(): T? {
        return when (consumed) {
            true -> null
            false -> {
                consumed = true
                content
            }
        }
    }

    fun peekContent(): T {
        return content
    }
}
