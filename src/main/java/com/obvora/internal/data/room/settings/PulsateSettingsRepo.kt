package com.obvora.internal.data.room.settings

import com.obvora.internal.data.room.settings.models.PulsateBlacklistDBO
import com.obvora.internal.data.room.settings.models.PulsateFeatureFlagsDBO
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import io.reactivex.rxjava3.core.Single
import java.util.UUID

/** The SDK's one settings row (made on first read with a new device guid), feature flags and token blacklist. */
class PulsateSettingsRepo(private val dao: PulsateSettingsDao) {

    /**
     * On an empty table, the first call builds defaults with a new random guid and saves them.
     * Their default uid of 1 matches the uid = 1 read, so later calls load that row instead of
     * making another guid. Synchronized so that two threads cannot each create a row.
     */
    @Synchronized
    fun getSettingsNow(): PulsateSettingsDBO = dao.getSettings()
        ?: PulsateSettingsDBO(guid = UUID.randomUUID().toString()).also { dao.insertSettings(it) }

    /**
     * Deferred: the read or creation runs on subscription, on the subscriber's scheduler.
     */
    fun getSettings(): Single<PulsateSettingsDBO> = Single.fromCallable { getSettingsNow() }

    @Synchronized
    fun updateSettings(change: (PulsateSettingsDBO) -> Unit) {
        // Read, change and write share the lock with getSettingsNow, so concurrent updates through
        // this repo cannot overwrite each other.
        val settings = getSettingsNow()
        change(settings)
        dao.insertSettings(settings)
    }

    fun getFeatureFlags(): PulsateFeatureFlagsDBO? = dao.getFeatureFlags()

    fun insertFeatureFlags(featureFlags: PulsateFeatureFlagsDBO) = dao.insertFeatureFlags(featureFlags)

    fun insertBlacklist(apiAccessToken: String) = dao.insertBlacklist(PulsateBlacklistDBO(apiAccessToken))

    /**
     * True when the token has a blacklist row.
     */
    fun isAccessTokenBlacklisted(apiAccessToken: String): Boolean = dao.countBlacklist(apiAccessToken) > 0

    fun deleteBlacklist(apiAccessToken: String) = dao.deleteBlacklist(apiAccessToken)
}
