/*
 * Implements PulsateSettingsDao by hand. Every write goes through insert with replace-on-conflict.
 * Every single-row read goes through queryFirst, which binds the arguments, maps only the first
 * row and closes the cursor. Booleans are written with ContentValues' Boolean put, which SQLite
 * stores as 1 or 0, and read back through bool. Settings and feature flags are read only at uid 1,
 * so they must be stored with that uid to be found again.
 */
package com.obvora.internal.data.room.settings

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import com.obvora.internal.data.room.settings.models.PulsateBlacklistDBO
import com.obvora.internal.data.room.settings.models.PulsateFeatureFlagsDBO
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO

/** Room DAO over pulsate_settings, pulsate_feature_flags and pulsate_blacklist. */
class PulsateSettingsDao_Impl(private val db: RoomDatabase) : PulsateSettingsDao {

    /**
     * CONFLICT_REPLACE removes any row with the same key before inserting, so writing uid 1
     * overwrites the whole settings row.
     */
    private fun insert(table: String, values: ContentValues) {
        db.openHelper.writableDatabase.insert(table, SQLiteDatabase.CONFLICT_REPLACE, values)
    }

    /**
     * Returns null when the query yields no rows; read runs at most once, on the first row, before
     * the cursor closes.
     */
    private fun <T> queryFirst(sql: String, args: Array<Any?>, read: (Cursor) -> T): T? =
        db.query(SimpleSQLiteQuery(sql, args)).use { c -> if (c.moveToFirst()) read(c) else null }

    private fun Cursor.str(name: String) = getString(getColumnIndexOrThrow(name))
    /**
     * 0 reads as false; 1 or any other non-zero value reads as true.
     */
    private fun Cursor.bool(name: String) = getInt(getColumnIndexOrThrow(name)) != 0

    /**
     * Columns are read by name, so their order does not matter, but a missing column throws.
     */
    override fun getSettings(): PulsateSettingsDBO? =
        queryFirst("SELECT * FROM pulsate_settings WHERE uid = 1", arrayOf()) { c ->
            PulsateSettingsDBO(
                uid = c.getLong(c.getColumnIndexOrThrow("uid")),
                guid = c.str("guid"),
                fcmToken = c.str("fcmToken"),
                appId = c.str("appId"),
                apiKey = c.str("apiKey"),
                sessionStart = c.bool("sessionStart"),
                lastSessionStartMillis = c.getLong(c.getColumnIndexOrThrow("lastSessionStartMillis")),
                inAppDuration = c.getInt(c.getColumnIndexOrThrow("inAppDuration")),
                isNewThreadBtnEnabled = c.bool("isNewThreadBtnEnabled"),
                useInitialsForUserAvatar = c.bool("useInitialsForUserAvatar"),
                isInboxRightBtnEnabled = c.bool("isInboxRightBtnEnabled"),
                isForegroundServiceEnabled = c.bool("isForegroundServiceEnabled"),
                shouldVacuumDB = c.bool("shouldVacuumDB"),
                isMicrofencingEnabled = c.bool("isMicrofencingEnabled"),
                serverUrl = c.str("serverUrl"),
                isFirstLocationPermissionAsk = c.bool("isFirstLocationPermissionAsk"),
                isTestMode = c.bool("isTestMode")
            )
        }

    /**
     * Writes all seventeen columns, including uid. A column left out here would not keep its old
     * value, because the replace rewrites the whole row.
     */
    override fun insertSettings(settings: PulsateSettingsDBO) = insert("pulsate_settings", ContentValues().apply {
        put("uid", settings.uid)
        put("guid", settings.guid)
        put("fcmToken", settings.fcmToken)
        put("appId", settings.appId)
        put("apiKey", settings.apiKey)
        put("sessionStart", settings.sessionStart)
        put("lastSessionStartMillis", settings.lastSessionStartMillis)
        put("inAppDuration", settings.inAppDuration)
        put("isNewThreadBtnEnabled", settings.isNewThreadBtnEnabled)
        put("useInitialsForUserAvatar", settings.useInitialsForUserAvatar)
        put("isInboxRightBtnEnabled", settings.isInboxRightBtnEnabled)
        put("isForegroundServiceEnabled", settings.isForegroundServiceEnabled)
        put("shouldVacuumDB", settings.shouldVacuumDB)
        put("isMicrofencingEnabled", settings.isMicrofencingEnabled)
        put("serverUrl", settings.serverUrl)
        put("isFirstLocationPermissionAsk", settings.isFirstLocationPermissionAsk)
        put("isTestMode", settings.isTestMode)
    })

    /**
     * Only a flags row saved with uid 1 is found here.
     */
    override fun getFeatureFlags(): PulsateFeatureFlagsDBO? =
        queryFirst("SELECT * FROM pulsate_feature_flags WHERE uid = 1", arrayOf()) { c ->
            PulsateFeatureFlagsDBO(c.getLong(c.getColumnIndexOrThrow("uid")), c.bool("updateBadgesRealTime"), c.bool("shouldVacuumDB"))
        }

    override fun insertFeatureFlags(featureFlags: PulsateFeatureFlagsDBO) = insert("pulsate_feature_flags", ContentValues().apply {
        put("uid", featureFlags.uid)
        put("updateBadgesRealTime", featureFlags.updateBadgesRealTime)
        put("shouldVacuumDB", featureFlags.shouldVacuumDB)
    })

    override fun insertBlacklist(blacklist: PulsateBlacklistDBO) =
        insert("pulsate_blacklist", ContentValues().apply { put("apiAccessToken", blacklist.apiAccessToken) })

    /**
     * COUNT(*) yields one row even when nothing matches, for example 0 for an unknown token; the
     * ?: 0 covers a missing row.
     */
    override fun countBlacklist(apiAccessToken: String): Int =
        queryFirst("SELECT COUNT(*) FROM pulsate_blacklist WHERE apiAccessToken = ?", arrayOf(apiAccessToken)) { it.getInt(0) } ?: 0

    /**
     * Deletes only this token's row, with the token bound as an argument.
     */
    override fun deleteBlacklist(apiAccessToken: String) {
        db.openHelper.writableDatabase.delete("pulsate_blacklist", "apiAccessToken = ?", arrayOf(apiAccessToken))
    }

    companion object {
        /**
         * Returns an empty list, since every column is a string, number or boolean.
         */
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
