/*
 * Generic result callback: onSuccess carries a T, and onError a non-null Throwable.
 */
package com.obvora.external.pulsate.listener

interface IPulsateValueListener<T> {
    fun onSuccess(value: T)
    fun onError(error: Throwable)
}
