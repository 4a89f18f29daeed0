/*
 * States of a load: in progress, succeeded with data, failed, or not found, each failure carrying
 * its cause.
 */
package com.banking.bankinglibrary.arch

sealed class Resource<out T> {
    class Loading<out T> : Resource<T>()
    data class Success<out T>(val data: T) : Resource<T>()
    data class Error<out T>(val error: Throwable) : Resource<T>()
    data class NotFound<out T>(val error: Throwable) : Resource<T>()
}
