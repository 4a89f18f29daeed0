/*
 * Room row caching one inbox as a JSON string, keyed by alias.
 */
package com.obvora.internal.features.feed.feed.data.room.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "pulsate_inbox")
data class PulsateInboxDBO(
    @PrimaryKey var alias: String,
    var inboxJSON: String
)
