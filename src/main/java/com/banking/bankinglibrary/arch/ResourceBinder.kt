/*
 * Turns each Resource state into ResourceView calls. Every finished state turns the loading
 * indicator off before showing data or an error.
 */
package com.banking.bankinglibrary.arch

object ResourceBinder {
    /**
     * Only delegates to bindResource.
     */
    fun <T> bind(resourceView: ResourceView<T>, resource: Resource<T>) {
        bindResource(resourceView, resource)
    }

    fun <T> bindResource(resourceView: ResourceView<T>, resource: Resource<T>) {
        when (resource) {
            is Resource.Success -> {
                resourceView.showLoading(false)
                resourceView.showData(resource.data)
            }
            is Resource.Error -> {
                resourceView.showLoading(false)
                resourceView.showError(resource.error)
            }
            is Resource.Loading -> {
                // Loading only switches the indicator on and leaves any data or error already
                // shown in place.
                resourceView.showLoading(true)
            }
            is Resource.NotFound -> {
                resourceView.showLoading(false)
                // Falls back to showError when the view exposes no showNotFound method
                resourceView::class.java.methods.firstOrNull { it.name == "showNotFound" }
                    ?.let {
                        resourceView.showNotFound(resource.error)
                    } ?: resourceView.showError(resource.error)
            }
        }
    }
}
