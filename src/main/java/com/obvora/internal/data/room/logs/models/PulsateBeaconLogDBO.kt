/*
 * A beacon event log row. Each new instance gets a random logUuid key, so an insert with REPLACE
 * adds a row unless an existing key is passed in. isExpanded is marked @Ignore and is not stored,
 * so it is false on every loaded row.
 */
package com.obvora.internal.data.room.logs.models

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.text.DateFormat
import java.util.Date
import java.util.UUID

@Entity(tableName = "pulsate_beacon_logs")
data class PulsateBeaconLogDBO(
    var beaconUuid: String,
    var beaconMajor: String,
    var beaconMinor: String,
    var beaconEvent: String,
    var beaconEventTime: Long,
    var beaconEventStatus: String = "",
    var beaconEventStatusMessage: String = "",
    var beaconEventDetails: String = "",
    @PrimaryKey var logUuid: String = UUID.randomUUID().toString()
) {
    /** Whether the debug log list shows this entry's details. */
    @Ignore
    var isExpanded: Boolean = false

    /**
     * Formatted on each read in the default locale's date-time style.
     */
    val readableTime: String get() = DateFormat.getDateTimeInstance().format(Date(beaconEventTime))
}
