/*
 * Gives static access to device and app facts read through the application from PulsateProvider's
 * DI. It covers the Android ID, app name and version, the app standby bucket, the serial, and the
 * location and notification permission states. Each property reads its value again on every
 * access; nothing is cached or stored between calls.
 */
package com.obvora.internal.util

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.annotation.SuppressLint
import android.app.usage.UsageStatsManager
import android.content.pm.PackageManager
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.obvora.internal.PulsateProvider
import androidx.core.app.NotificationManagerCompat

class PulsateDeviceUtils {

    companion object {
        const val TAG = "PulsateDeviceUtils"

        /**
         * Reads the secure Android ID through the application's content resolver each time it is
         * accessed.
         */
        val androidID: String
            @SuppressLint("HardwareIds")
            get() = Settings.Secure.getString(
                PulsateProvider.getDI().application().contentResolver,
                Settings.Secure.ANDROID_ID
            )

        /**
         * A labelRes of 0 means the label is not a string resource, so the literal
         * nonLocalizedLabel is used; otherwise the resource is resolved in the current locale.
         */
        fun getAppName(): String {
            val application = PulsateProvider.getDI().application()
            val applicationInfo = application.applicationInfo
            val stringId = applicationInfo.labelRes
            return if (stringId == 0) {
                applicationInfo.nonLocalizedLabel.toString()
            } else {
                application.getString(stringId)
            }
        }

        val appVersion: String
            get() {
                val context = PulsateProvider.getDI().application()
                // Returns the package's versionName, or "" when versionName is null; "0.0" is
                // returned only when the package cannot be found, after the exception is reported.
                return try {
                    val info = context.packageManager.getPackageInfo(
                        context.packageName,0
                    )
                    info.versionName ?: ""
                } catch (nameNotFoundException: PackageManager.NameNotFoundException) {
                    PulsateProvider
                        .getDI()
                        .pulsateNewRelicManager()
                        .caughtException(nameNotFoundException)

                    "0.0"
                }
            }

        val batteryBucket: String
            get() {
                // Looks up UsageStatsManager as a system service, which may come back null.
                val usageStatsManager = ContextCompat.getSystemService(
                    PulsateProvider.getDI().application(),
                    UsageStatsManager::class.java
                )

                if (usageStatsManager == null) {
                    return "UNKNOWN BATTERY BUCKET"
                }

                // Maps the app's standby bucket constant to its constant name. Both a missing
                // UsageStatsManager and a bucket value not listed below give "UNKNOWN BATTERY
                // BUCKET".
                return when (usageStatsManager.appStandbyBucket) {
                    UsageStatsManager.STANDBY_BUCKET_ACTIVE -> "STANDBY_BUCKET_ACTIVE"
                    UsageStatsManager.STANDBY_BUCKET_WORKING_SET -> "STANDBY_BUCKET_WORKING_SET"
                    UsageStatsManager.STANDBY_BUCKET_FREQUENT -> "STANDBY_BUCKET_FREQUENT"
                    UsageStatsManager.STANDBY_BUCKET_RARE -> "STANDBY_BUCKET_RARE"
                    UsageStatsManager.STANDBY_BUCKET_RESTRICTED -> "STANDBY_BUCKET_RESTRICTED"
                    else -> "UNKNOWN BATTERY BUCKET"
                }
            }

        val serial: String
            @SuppressLint("HardwareIds")
            get() = Build.SERIAL

        /**
         * True only when ACCESS_BACKGROUND_LOCATION is granted; it is checked separately from fine
         * location.
         */
        val isBackgroundLocationPermissionGranted: Boolean
            get() {
                val application = PulsateProvider.getDI().application()
                val permission: Int = ContextCompat.checkSelfPermission(application, ACCESS_BACKGROUND_LOCATION)
                return permission == PERMISSION_GRANTED
            }

        /**
         * Checks ACCESS_FINE_LOCATION only, so a grant of coarse location alone gives false.
         */
        val isLocationPermissionGranted: Boolean
            get() {
                val application = PulsateProvider.getDI().application()
                val permission: Int = ContextCompat.checkSelfPermission(application, ACCESS_FINE_LOCATION)
                return permission == PERMISSION_GRANTED
            }

        /**
         * Reports whether notifications are enabled for the app, as NotificationManagerCompat sees
         * it, rather than checking a runtime permission.
         */
        fun isPushPermissionGranted(): Boolean =
            NotificationManagerCompat.from(PulsateProvider.getDI().application()).areNotificationsEnabled()

    }
}
