/*
 * Stores one beacon event per uid key: three beacon identifiers, the event string and its time in
 * milliseconds.
 */
package com.obvora.internal.data.room.beacon.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "pulsate_active_beacon")
data class PulsateActiveBeaconDBO(
    var id1: String,
    var id2: String,
    var id3: String,
    var event: String,
    @PrimaryKey var uid: String,
    var time_millis: Long
)
