/*
 * Room row caching one thread's messages as JSON, keyed by thread guid, together with its alias.
 */
package com.obvora.internal.features.feed.feed.data.room.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "pulsate_messages")
data class PulsateMessagesDBO(
    @PrimaryKey var guid: String,
    var alias: String,
    var messagesJSON: String
)
