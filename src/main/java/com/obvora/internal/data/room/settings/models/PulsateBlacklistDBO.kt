/*
 * The blacklist holds one row per API access token, with the token as its key.
 */
package com.obvora.internal.data.room.settings.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "pulsate_blacklist")
data class PulsateBlacklistDBO(
    @PrimaryKey var apiAccessToken: String
)
