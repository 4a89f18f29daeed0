/*
 * Gathers device facts for a request body. Locale, OS and app version, time zone and permission
 * states are read once when the object is built, so a body reflects the moment it was made.
 */
package com.obvora.internal.data.network.dto.request.updateuser

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import java.util.Locale
import java.util.TimeZone

/** The device part of a session or user update (written by PulsateJsonNullableAdapter). */
class PulsateDeviceBody(context: Context, val token: String, inAppEnabled: Boolean? = null) {
    val type: String = "android"
    val language: String = Locale.getDefault().language
    /**
     * Falls back to an empty string if the release is null.
     */
    val osVersion: String = Build.VERSION.RELEASE ?: ""
    val sdkVersion: String = SDK_VERSION
    /**
     * An empty string when the package lookup fails or the app has no version name.
     */
    val appVersion: String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }
    val timezone: String = TimeZone.getDefault().id
    val pushPermission: Boolean? = NotificationManagerCompat.from(context).areNotificationsEnabled()
    /**
     * True only when fine location is granted; coarse location alone gives false.
     */
    val locationPermission: Boolean? =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    val backgroundLocationPermission: Boolean? =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED
    /**
     * Null when the caller passes no in-app flag, as the default allows.
     */
    val inAppPermission: Boolean? = inAppEnabled

    companion object {
        const val SDK_VERSION = "4"
    }
}
