package com.banking.bankinglibrary.utils

/** Keys of the entries kept in the response cache. */
object CacheKeys {
    const val SESSION = "session"
}
