/*
 * One location history sample. uid starts as null, so Room assigns a new id on insert and each
 * sample becomes its own row.
 */
package com.obvora.internal.data.room.location.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "pulsate_location_history")
data class PulsateLocationHistoryDBO(
    var latitude: Double,
    var longitude: Double,
    var accuracy: Double,
    var timeMillis: Long,
    var logDate: String? = null,
    @PrimaryKey(autoGenerate = true) var uid: Long? = null
)
