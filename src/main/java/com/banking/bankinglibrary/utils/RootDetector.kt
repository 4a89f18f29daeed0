package com.banking.bankinglibrary.utils

import android.os.Build
import java.io.File

/**
 * Tells whether the device looks rooted (a su binary on the usual paths, or a build signed with
 * test keys), and remembers the verdict once the splash screen has found it.
 */
object RootDetector {

    private val SU_PATHS = arrayOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/sd/xbin/su",
        "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
        "/su/bin/su", "/system/app/Superuser.apk"
    )

    private var deviceRooted = false

    @JvmStatic
    fun isDeviceRooted(): Boolean {
        val tags = Build.TAGS
        return (tags != null && tags.contains("test-keys")) || SU_PATHS.any { File(it).exists() }
    }

    @JvmStatic
    fun setDeviceRooted(rooted: Boolean) {
        deviceRooted = rooted
    }

    @JvmStatic
    fun wasDeviceRooted(): Boolean = deviceRooted
}
