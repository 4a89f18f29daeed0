package com.obvora.internal.data.room.settings.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "pulsate_settings")
data class PulsateSettingsDBO(
    @PrimaryKey(autoGenerate = true) var uid: Long,
    var guid: String,
    var fcmToken: String,
    var appId: String,
    var apiKey: String,
    var sessionStart: Long,
    var lastSessionStartMillis: Long,
    var inAppDuration: Int,
    var isNewThreadBtnEnabled: Boolean,
    var useInitialsForUserAvatar: Boolean,
    var isInboxRightBtnEnabled: Boolean,
    var isForegroundServiceEnabled: Boolean,
    @ColumnInfo(defaultValue = "true") var shouldVacuumDB: Boolean,
    var isMicrofencingEnabled: Boolean,
    var serverUrl: String,
    var isFirstLocationPermissionAsk: Boolean,
    var isTestMode: Boolean
)
