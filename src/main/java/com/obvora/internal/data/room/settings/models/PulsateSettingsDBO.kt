/*
 * All SDK settings kept in one row. Every field has a default, so PulsateSettingsDBO(guid = ...)
 * alone builds a complete first row.
 */
package com.obvora.internal.data.room.settings.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * uid defaults to 1, the only key the settings queries read, so a row built without a uid is found
 * again. shouldVacuumDB also carries a schema default.
 */
@Entity(tableName = "pulsate_settings")
data class PulsateSettingsDBO(
    @PrimaryKey(autoGenerate = true) var uid: Long = 1L,
    var guid: String = "",
    var fcmToken: String = "",
    var appId: String = "",
    var apiKey: String = "",
    var sessionStart: Boolean = false,
    var lastSessionStartMillis: Long = 0L,
    var inAppDuration: Int = 10,
    var isNewThreadBtnEnabled: Boolean = false,
    var useInitialsForUserAvatar: Boolean = false,
    var isInboxRightBtnEnabled: Boolean = false,
    var isForegroundServiceEnabled: Boolean = false,
    @ColumnInfo(defaultValue = "true") var shouldVacuumDB: Boolean = true,
    var isMicrofencingEnabled: Boolean = false,
    var serverUrl: String = "",
    var isFirstLocationPermissionAsk: Boolean = true,
    var isTestMode: Boolean = false
)
