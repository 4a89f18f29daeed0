package com.obvora.internal.data.room.user.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/** The one row naming the active user alias. */
@Entity(tableName = "pulsate_current_user")
data class PulsateCurrentUserDBO(
    @PrimaryKey(autoGenerate = true) var uid: Long = 1L,
    var alias: String
)
