/*
 * Callbacks for rendering a Resource. Not-found defaults to the error display, and errors default
 * to doing nothing.
 */
package com.banking.bankinglibrary.arch

interface ResourceView<T> {
    fun showLoading(isLoading: Boolean)
    fun showData(data: T)
    fun showNotFound(error: Throwable) { showError(error) }
    fun showError(error: Throwable) {}
}
