package com.obvora.external.pulsate.listener

fun interface IPulsateBadgeUpdateListener {
    /** Gets the new badge count and returns the count the SDK keeps. */
    fun onBadgeUpdate(count: Int): Int
}
