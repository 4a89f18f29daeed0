/*
 * Holds one user's profile text and feature switches, one row per alias. A fresh object has empty
 * text, privacy on and every other switch off. Six renamed fields map to is-prefixed columns
 * through ColumnInfo.
 */
package com.obvora.internal.data.room.user.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** The profile and switches of one user alias. */
@Entity(tableName = "pulsate_user_data")
data class PulsateUserDataDBO(
    @PrimaryKey var alias: String,
    var firstName: String = "",
    var lastName: String = "",
    var email: String = "",
    var phoneNumber: String = "",
    var avatar: String = "",
    var gender: String = "",
    var age: String = "",
    var privacy: Boolean = true,
    @ColumnInfo(name = "isAuthorized") var authorized: Boolean = false,
    @ColumnInfo(name = "isLocationEnabled") var locationEnabled: Boolean = false,
    @ColumnInfo(name = "isGeofenceEnabled") var geofenceEnabled: Boolean = false,
    @ColumnInfo(name = "isBeaconEnabled") var beaconEnabled: Boolean = false,
    var sendLocationWithBeacons: Boolean = false,
    @ColumnInfo(name = "isInAppEnabled") var inAppEnabled: Boolean = false,
    @ColumnInfo(name = "isPushEnabled") var pushEnabled: Boolean = false
) {
    /**
     * These are getter-only properties with no backing field, so they add no columns; they expose
     * the renamed flags under their column names.
     */
    val isAuthorized get() = authorized
    val isLocationEnabled get() = locationEnabled
    val isGeofenceEnabled get() = geofenceEnabled
    val isBeaconEnabled get() = beaconEnabled
    val isInAppEnabled get() = inAppEnabled
    val isPushEnabled get() = pushEnabled
}
