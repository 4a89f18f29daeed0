package com.banking.core.commands

/**
 * How long ResponseCache keeps a command's response; [ms] is the lifetime in milliseconds.
 */
enum class CachePolicy(val ms: Long) {
    NO_CACHE(0L),
    FIVE_MINUTES(5L * 60L * 1000L)
}
