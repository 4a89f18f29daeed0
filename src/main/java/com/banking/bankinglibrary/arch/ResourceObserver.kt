/*
 * Adapts a ResourceView into a LiveData observer that binds every emitted Resource to it.
 */
package com.banking.bankinglibrary.arch

import androidx.lifecycle.Observer

class ResourceObserver<T>(private val view: ResourceView<T>) : Observer<Resource<T>> {
    override fun onChanged(value: Resource<T>) = ResourceBinder.bind(view, value)
}
