package com.obvora.internal.features.analytics.data.room.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** Time spent on one screen: start and end in seconds, duration in seconds. */
@Entity(tableName = "pulsate_screen_record")
data class PulsateScreenRecordDBO(
    @PrimaryKey(autoGenerate = true) var uid: Long? = null,
    var name: String,
    @ColumnInfo(name = "startAt") var startedAt: Long,
    var endAt: Long,
    @ColumnInfo(name = "timeSpent") var duration: Double
) {
    /** Ends the record now and works out the time spent. */
    fun setEndAt() {
        endAt = System.currentTimeMillis() / 1000
        duration = (endAt - startedAt).toDouble()
    }
}
