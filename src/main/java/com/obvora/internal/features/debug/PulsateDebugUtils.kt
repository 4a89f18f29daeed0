package com.obvora.internal.features.debug

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object PulsateDebugUtils {
    /** A time in milliseconds as "yyyy-MM-dd HH:mm:ss". */
    fun getReadableTime(timeMillis: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(timeMillis))
}
