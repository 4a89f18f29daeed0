/*
 * Room contract for the settings row, the feature-flag row and the access-token blacklist.
 */
package com.obvora.internal.data.room.settings

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obvora.internal.data.room.settings.models.PulsateBlacklistDBO
import com.obvora.internal.data.room.settings.models.PulsateFeatureFlagsDBO
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO

@Dao
interface PulsateSettingsDao {
    /**
     * Only the row with uid 1 is read; null until such a row is stored.
     */
    @Query("SELECT * FROM pulsate_settings WHERE uid = 1")
    fun getSettings(): PulsateSettingsDBO?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSettings(settings: PulsateSettingsDBO)

    @Query("SELECT * FROM pulsate_feature_flags WHERE uid = 1")
    fun getFeatureFlags(): PulsateFeatureFlagsDBO?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFeatureFlags(featureFlags: PulsateFeatureFlagsDBO)

    /**
     * apiAccessToken is the primary key, so a repeated insert replaces the row and the token stays
     * listed once.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBlacklist(blacklist: PulsateBlacklistDBO)

    /**
     * Given that key, the count is 0 or 1; PulsateSettingsRepo turns it into a boolean.
     */
    @Query("SELECT COUNT(*) FROM pulsate_blacklist WHERE apiAccessToken = :apiAccessToken")
    fun countBlacklist(apiAccessToken: String): Int

    @Query("DELETE FROM pulsate_blacklist WHERE apiAccessToken = :apiAccessToken")
    fun deleteBlacklist(apiAccessToken: String)
}
