package com.obvora.internal.common

// this is a sealed class boxing a resource with either its data or an error

sealed class PulsateResource<T>(val data: T? = null, val error: Throwable? = null) {

    class Success<T>(data: T) : PulsateResource<T>(data)

    /**
     * Blocked holds neither data nor an error; both stay null.
     */
    class Blocked<T> : PulsateResource<T>()

    /**
     * Error can still carry data alongside the throwable.
     */
    class Error<T>(throwable: Throwable, data: T? = null) : PulsateResource<T>(data, throwable)
}
