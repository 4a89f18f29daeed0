/*
 * Requests location permissions through ActivityCompat. The answer arrives in the given activity's
 * onRequestPermissionsResult with the requestCode passed here.
 */
package com.obvora.internal.features.location.permission

import android.Manifest
import android.app.Activity
import android.app.Application
import android.os.Build
import androidx.core.app.ActivityCompat

/** Asks the user for the location permissions geofences and beacons need. */
class PulsateLocationPermissionManagerPrivate(private val mApplication: Application) {

    fun askForLocationPermission(activity: Activity, requestCode: Int) {
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            requestCode
        )
    }

    fun askForBackgroundLocationPermission(activity: Activity, requestCode: Int) {
        // From Android 10, background location is its own permission. On older versions it comes
        // with the foreground pair, so the fine and coarse request is made instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), requestCode)
        } else {
            askForLocationPermission(activity, requestCode)
        }
    }
}
