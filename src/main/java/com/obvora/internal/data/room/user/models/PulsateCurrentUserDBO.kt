package com.obvora.internal.data.room.user.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "pulsate_current_user")
data class PulsateCurrentUserDBO(
    @PrimaryKey(autoGenerate = true) var uid: Long,
    var alias: String
)
