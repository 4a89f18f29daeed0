/*
 * Binds Resources wrapped in SingleUseContent to a view only the first time each wrapper is
 * handled, and can show errors again on every delivery.
 */
package com.banking.bankinglibrary.arch

import androidx.lifecycle.Observer

class SingleUseResourceObserver<T>(
    private val view: ResourceView<T>,
    private val shouldReEmitErrors: Boolean
) : Observer<SingleUseContent<Resource<T>>> {
    override fun onChanged(value: SingleUseContent<Resource<T>>) {
        // Errors are shown again even when the content was already consumed
        if (shouldReEmitErrors && value.peekContent() is Resource.Error) {
            // Marks the error as consumed so that observers without re-emission skip it.
            value.getContentIfNotHandled()
            ResourceBinder.bind(view, value.peekContent())
            return
        }
        // A repeated delivery of the same wrapper, such as LiveData replaying it to a new
        // observer, gets null here and binds nothing.
        value.getContentIfNotHandled()?.let {
            ResourceBinder.bind(view, it)
        }
    }
}
