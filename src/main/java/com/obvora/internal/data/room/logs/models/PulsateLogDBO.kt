/*
 * A general log entry with tag, message and time; a null uid lets Room generate the key.
 */
package com.obvora.internal.data.room.logs.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "pulsate_logs")
data class PulsateLogDBO(
    var tag: String,
    var message: String,
    var time: Long,
    var logDate: String? = null,
    @PrimaryKey(autoGenerate = true) var uid: Long? = null
)
