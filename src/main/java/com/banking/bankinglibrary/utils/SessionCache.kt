package com.banking.bankinglibrary.utils

import com.android.volley.toolbox.DiskBasedCache
import com.banking.core.commands.ResponseCache
import java.io.File

/** The responses kept for a session: ResponseCache's entries in memory, Volley's on disk. */
object SessionCache {
    @JvmStatic
    fun invalidate(key: String) = ResponseCache.invalidate(key)

    @JvmStatic
    fun clearMemory() = ResponseCache.clear()

    /** Volley's default disk cache: "volley" in the app's cache dir. */
    @JvmStatic
    fun clearDisk() {
        val context = Utils.getAppContext() ?: return
        DiskBasedCache(File(context.cacheDir, "volley")).clear()
    }
}
