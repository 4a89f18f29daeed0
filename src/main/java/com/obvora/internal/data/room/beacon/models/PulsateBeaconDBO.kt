/*
 * Stored beacon row keyed by uid that can be turned into a PulsateBeacon.
 */
package com.obvora.internal.data.room.beacon.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.obvora.internal.data.model.location.PulsateBeacon

@Entity(tableName = "pulsate_beacon")
data class PulsateBeaconDBO(
    var uuid: String,
    var major: String,
    var minor: String,
    @PrimaryKey var uid: String
) {
    /**
     * Copies uuid, major and minor into a PulsateBeacon; the uid key is not carried over.
     */
    fun toPulsateBeacon() = PulsateBeacon(uuid, major, minor)
}
