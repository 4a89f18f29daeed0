package com.obvora.internal.data.room.user.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One queued card/push action with the times (seconds, as text) it happened; the list is kept as JSON. */
@Entity(tableName = "pulsate_user_action")
data class PulsateUserActionDBO(
    @PrimaryKey(autoGenerate = true) var uid: Long? = null,
    var guid: String,
    var action: String,
    var type: String,
    var occurredAtList: MutableList<String> = mutableListOf()
)
