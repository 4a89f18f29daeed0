/*
 * Feature-flag row, read back only at uid 1; shouldVacuumDB also has a schema default besides any
 * constructor value.
 */
package com.obvora.internal.data.room.settings.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "pulsate_feature_flags")
data class PulsateFeatureFlagsDBO(
    @PrimaryKey(autoGenerate = true) var uid: Long,
    var updateBadgesRealTime: Boolean,
    @ColumnInfo(defaultValue = "true") var shouldVacuumDB: Boolean
)
