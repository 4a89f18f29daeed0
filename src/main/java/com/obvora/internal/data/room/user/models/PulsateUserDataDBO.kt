package com.obvora.internal.data.room.user.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "pulsate_user_data")
data class PulsateUserDataDBO(
    @PrimaryKey var alias: String,
    var firstName: String,
    var lastName: String,
    var email: String,
    var phoneNumber: String,
    var avatar: String,
    var gender: String,
    var age: String,
    var privacy: Boolean,
    var isAuthorized: Boolean,
    var isLocationEnabled: Boolean,
    var isGeofenceEnabled: Boolean,
    var isBeaconEnabled: Boolean,
    var sendLocationWithBeacons: Boolean,
    var isInAppEnabled: Boolean,
    var isPushEnabled: Boolean
)
