package com.obvora.internal.data.room.logs.models

import androidx.room.Entity
import androidx.room.PrimaryKey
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
)
