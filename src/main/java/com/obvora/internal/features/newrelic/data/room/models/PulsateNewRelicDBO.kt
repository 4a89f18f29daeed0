/*
 * Row type for the crash-log table; uid stays null until the database assigns it on insert.
 */
package com.obvora.internal.features.newrelic.data.room.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "pulsate_new_relic")
data class PulsateNewRelicDBO(
    @PrimaryKey(autoGenerate = true) var uid: Long? = null,
    var timeMilis: Long,
    var date: String,
    var newRelicLog: String,
    var newRelicLogType: String
)
