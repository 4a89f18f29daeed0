package com.obvora.internal.features.analytics.data.room.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "pulsate_screen_record")
data class PulsateScreenRecordDBO(
    @PrimaryKey(autoGenerate = true) var uid: Long? = null,
    var name: String,
    var startAt: Long,
    var endAt: Long,
    var timeSpent: Double
)
