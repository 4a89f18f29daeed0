/*
 * The last latitude and longitude stored for one uid key.
 */
package com.obvora.internal.data.room.location.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "pulsate_last_location")
data class PulsateLastLocationDBO(
    var latitude: Double,
    var longitude: Double,
    @PrimaryKey var uid: String
)
