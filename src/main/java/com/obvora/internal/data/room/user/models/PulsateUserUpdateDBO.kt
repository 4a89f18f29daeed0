/*
 * One queued change to a user field, stamped in seconds; the table holds one row per key.
 */
package com.obvora.internal.data.room.user.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "pulsate_user_update")
data class PulsateUserUpdateDBO(
    @PrimaryKey var key: String,
    var type: String,
    var value: String,
    var valueType: String,
    var occuredAt: Long
)
