/*
 * Builds readable diagnostic text about the host app and device: version, name, SDK levels, BLE
 * and location state, and permission and push status. It also posts and cancels a debug
 * notification. Each member fetches the Application from Pulsate.mPulsateDaggerComponent on every
 * call, so nothing is cached and that component must be ready before any member runs. Most getters
 * return a "Label - value" line ready for display, while applicationNameSimple returns the bare
 * name. showNotification and hideNotification must receive the same title and message, because the
 * notification id is derived from those two strings.
 */
package com.obvora.internal.debug

import android.Manifest
import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.location.LocationManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.obvora.R
import com.obvora.internal.Pulsate
import com.obvora.internal.debug.ui.PulsateTestModeActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal object PulsateDebugUtils {

    /**
     * If the package lookup throws NameNotFoundException, the default "0.0" is kept, so the getter
     * always yields a line.
     */
    val appVersion: String
        get() {
            val context = Pulsate.mPulsateDaggerComponent.application()
            var versionName = "0.0"
            try {
                val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                versionName = pInfo!!.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return "App Version - " + versionName
        }

    val applicationName: String
        get() {
            val context = Pulsate.mPulsateDaggerComponent.application()
            val applicationInfo = context.applicationInfo
            val stringId = applicationInfo.labelRes
            // A labelRes of 0 means the label was given as literal text, so nonLocalizedLabel is
            // used; otherwise the resource is resolved through getString for the current locale.
            return "App Name -" + (if (stringId == 0) applicationInfo.nonLocalizedLabel else context.getString(stringId))
        }

    val applicationNameSimple: String
        get() {
            val context = Pulsate.mPulsateDaggerComponent.application()
            val applicationInfo = context.applicationInfo
            val stringId = applicationInfo.labelRes
            // Same label resolution as applicationName, without the prefix; nonLocalizedLabel is
            // converted to String because it is a CharSequence.
            return if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else context.getString(stringId)
        }

    /**
     * blockingFirst suspends the calling thread until the network-available subject delivers a
     * value, then returns that value as the connection state.
     */
    @JvmStatic
    val internetConnection: Boolean
        get() = Pulsate.mPulsateNetworkMonitor.mNetworkAvailableSubject
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).blockingFirst()

    @JvmStatic
    fun getReadableTime(timeInMs: Long?): String {
        // The date part always uses the day.month.four-digit-year pattern in the default locale.
        // The time part follows the default locale's time format, and the two parts are joined by
        // a single space.
        return SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(timeInMs) + " " +
                DateFormat.getTimeInstance().format(Date(timeInMs!!))
    }

    val bleState: String
        get() {
            val context = Pulsate.mPulsateDaggerComponent.application()

            // The BLE feature is checked before the adapter, so the adapter is never queried on
            // devices without BLE; those devices report "unknown".
            val state = if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                "unknown"
            } else if (!BluetoothAdapter.getDefaultAdapter().isEnabled) {
                "off"
            } else {
                "on"
            }

            return "BLE State - " + state
        }

    val locationState: String
        get() {
            var bloolLocationValidGPS = false
            var bloolLocationValidNetwork = false
            val context = Pulsate.mPulsateDaggerComponent.application()

            val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Each provider is queried in its own try block. A failure on one provider leaves only
            // that flag false and does not stop the other check.
            try {
                bloolLocationValidGPS = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            try {
                bloolLocationValidNetwork = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            return "Location State - GPS: $bloolLocationValidGPS Network: $bloolLocationValidNetwork"
        }

    val isLocationPermissionGranted: String
        get() {
            val application = Pulsate.mPulsateDaggerComponent.application()
            // Only ACCESS_FINE_LOCATION is checked, so an app that holds coarse location alone
            // reports false.
            val access_fine_location_permission = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                application, Manifest.permission.ACCESS_FINE_LOCATION
            )

            return "Location Permission - " + access_fine_location_permission
        }

    val isNearbyPermissionGranted: String
        get() {
            var nearby_permission = false
            // BLUETOOTH_SCAN and BLUETOOTH_CONNECT exist only from Android 12 (S), and both must
            // be granted for true. Below S, fixed text is returned without checking anything.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val application = Pulsate.mPulsateDaggerComponent.application()
                nearby_permission = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                    application, Manifest.permission.BLUETOOTH_SCAN
                ) && PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                    application, Manifest.permission.BLUETOOTH_CONNECT
                )
            } else {
                return "Nearby Permission not needed"
            }

            return "Nearby Permission - " + nearby_permission
        }

    val isBackgroundLocationPermissionGranted: String
        get() {
            // Background location is a separate permission only from Android 10 (Q). On older
            // versions the getter reports true without checking.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val application = Pulsate.mPulsateDaggerComponent.application()
                val background_location_permission_permission =
                    PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                        application,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    )
                return "Background Location Permission - " + background_location_permission_permission
            }

            return "Background Location Permission - true"
        }

    val sdkVersion: String
        get() = "Pulsate SDK Version - 3.8.2"

    val targetSDK: String
        get() {
            val context = Pulsate.mPulsateDaggerComponent.application()
            val targetSDKVersion = context.applicationInfo.targetSdkVersion
            return "Target SDK - " + targetSDKVersion
        }

    val minSDK: String
        get() {
            val context = Pulsate.mPulsateDaggerComponent.application()
            val minSDKVersion1 = context.applicationInfo.minSdkVersion
            return "Min SDK - " + minSDKVersion1
        }

    /**
     * Posts a minimum-priority notification that opens the test-mode activity when tapped.
     * setAutoCancel(false) keeps it after the tap, and setOnlyAlertOnce(true) keeps updates
     * silent. The channel id comes from resources, so on Android 8+ that channel must already
     * exist for the notification to show.
     */
    fun showNotification(title: String, message: String) {
        val context = Pulsate.mPulsateDaggerComponent.application()

        val smallIcon = R.drawable.ic_notification
        val largeIcon = BitmapFactory.decodeResource(
            context.resources, R.drawable.ic_notification_large
        )
        val intent: PendingIntent? = PulsateTestModeActivity.createPendingIntent()

        val channelId = context.getString(R.string.pulsate_notification_channel_id)
        val notificationBuilder = NotificationCompat.Builder(context, channelId)
        notificationBuilder.setContentIntent(intent)
        notificationBuilder.setSmallIcon(smallIcon)
        notificationBuilder.setLargeIcon(largeIcon)
        notificationBuilder.setContentTitle(title)
        notificationBuilder.setContentText(message)
        notificationBuilder.setAutoCancel(false)
        notificationBuilder.setOnlyAlertOnce(true)
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MIN)

        val bigTextStyle = NotificationCompat.BigTextStyle()
        bigTextStyle.bigText(message)
        notificationBuilder.setStyle(bigTextStyle)

        val notificationManager = NotificationManagerCompat.from(context)
        // The tag "PULSATE" plus the hash of title+message identifies the notification. Posting
        // the same pair again replaces the existing notification instead of adding another one.
        notificationManager.notify("PULSATE", (title + message).hashCode(), notificationBuilder.build())
    }

    val isPushPermissionGranted: String
        get() {
            val context = Pulsate.mPulsateDaggerComponent.application()
            val notificationManager = NotificationManagerCompat.from(context)
            // Reports whether the user has notifications enabled for the app as a whole, not for a
            // particular channel.
            return "Push Permission - " + notificationManager.areNotificationsEnabled()
        }

    /**
     * Cancels only when title and message match those given to showNotification, since the same
     * tag and the same hash must be rebuilt.
     */
    fun hideNotification(title: String, message: String) {
        val context = Pulsate.mPulsateDaggerComponent.application()
        val notificationManager = NotificationManagerCompat.from(context)
        notificationManager.cancel("PULSATE", (title + message).hashCode())
    }
}
