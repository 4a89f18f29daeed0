/*
 * Declares a Room database: the entity classes that become its tables and one DAO accessor per
 * store. Room generates the implementing class and checks every DAO query against these entities
 * at build time. On opening, it compares this version with the one saved in the device's file, so
 * the entity list, the version and the stored schema must agree.
 */
package com.obvora.internal.data.room

import androidx.room.Database
import androidx.room.RoomDatabase
import com.obvora.internal.data.room.beacon.PulsateBeaconDao
import com.obvora.internal.data.room.beacon.models.PulsateActiveBeaconDBO
import com.obvora.internal.data.room.beacon.models.PulsateBeaconDBO
import com.obvora.internal.data.room.geofence.PulsateGeofenceDao
import com.obvora.internal.data.room.geofence.models.PulsateActiveGeofenceDBO
import com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO
import com.obvora.internal.data.room.inbox.PulsateInboxDao
import com.obvora.internal.data.room.location.PulsateLocationDao
import com.obvora.internal.data.room.location.models.PulsateLastLocationDBO
import com.obvora.internal.data.room.location.models.PulsateLocationHistoryDBO
import com.obvora.internal.data.room.logs.PulsateBeaconLogsDao
import com.obvora.internal.data.room.logs.PulsateGeofenceLogsDao
import com.obvora.internal.data.room.logs.PulsateJobLogsDao
import com.obvora.internal.data.room.logs.PulsateLogsDao
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO
import com.obvora.internal.data.room.logs.models.PulsateJobLogDBO
import com.obvora.internal.data.room.logs.models.PulsateLogDBO
import com.obvora.internal.data.room.polygon.PulsatePolygonDao
import com.obvora.internal.data.room.polygon.models.PulsatePolygonGeofenceDBO
import com.obvora.internal.data.room.settings.PulsateSettingsDao
import com.obvora.internal.data.room.settings.models.PulsateBlacklistDBO
import com.obvora.internal.data.room.settings.models.PulsateFeatureFlagsDBO
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.PulsateUserDao
import com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO
import com.obvora.internal.data.room.user.models.PulsateUserActionDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO
import com.obvora.internal.data.room.user.models.PulsateUserUpdateDBO
import com.obvora.internal.features.analytics.data.room.PulsateAnalyticsDao
import com.obvora.internal.features.analytics.data.room.models.PulsateScreenRecordDBO
import com.obvora.internal.features.feed.feed.data.room.PulsateFeedDao
import com.obvora.internal.features.feed.feed.data.room.models.PulsateInboxDBO
import com.obvora.internal.features.feed.feed.data.room.models.PulsateMessagesDBO
import com.obvora.internal.features.newrelic.data.room.PulsateNewRelicDao
import com.obvora.internal.features.newrelic.data.room.models.PulsateNewRelicDBO

/**
 * The SDK's database (schema 14, 22 tables); PulsateAppDatabase_Impl holds the schema.
 */
@Database(
    version = 14,
    entities = [
        PulsateActiveBeaconDBO::class, PulsateBeaconDBO::class, PulsateActiveGeofenceDBO::class,
        PulsateGeofenceDBO::class, PulsatePolygonGeofenceDBO::class, PulsateLastLocationDBO::class,
        PulsateLocationHistoryDBO::class, PulsateInboxDBO::class, PulsateMessagesDBO::class,
        PulsateLogDBO::class, PulsateGeofenceLogDBO::class, PulsateBeaconLogDBO::class,
        PulsateJobLogDBO::class, PulsateBlacklistDBO::class, PulsateSettingsDBO::class,
        PulsateFeatureFlagsDBO::class, PulsateCurrentUserDBO::class, PulsateUserActionDBO::class,
        PulsateUserDataDBO::class, PulsateUserUpdateDBO::class, PulsateScreenRecordDBO::class,
        PulsateNewRelicDBO::class
    ]
)
/**
 * Changing any entity means raising the version. Devices on an older version then need a migration
 * path to the new one; otherwise Room refuses to open the database unless the builder allows it to
 * drop the data.
 */
abstract class PulsateAppDatabase : RoomDatabase() {
    /**
     * Room implements each accessor below, and all DAOs from one instance work on the same
     * database, so what one writes the others can read. Adding or removing an accessor changes no
     * table, unlike a change to the entity list above.
     */
    abstract fun pulsateAnalyticsDao(): PulsateAnalyticsDao
    abstract fun pulsateBeaconDao(): PulsateBeaconDao
    abstract fun pulsateBeaconLogsDao(): PulsateBeaconLogsDao
    abstract fun pulsateFeedDao(): PulsateFeedDao
    abstract fun pulsateGeofenceDao(): PulsateGeofenceDao
    abstract fun pulsateGeofenceLogsDao(): PulsateGeofenceLogsDao
    abstract fun pulsateInboxDao(): PulsateInboxDao
    abstract fun pulsateJobLogsDao(): PulsateJobLogsDao
    abstract fun pulsateLocationDao(): PulsateLocationDao
    abstract fun pulsateLogsDao(): PulsateLogsDao
    abstract fun pulsateNewRelicDao(): PulsateNewRelicDao
    abstract fun pulsatePolygonDao(): PulsatePolygonDao
    abstract fun pulsateSettingsDao(): PulsateSettingsDao
    abstract fun pulsateUserDao(): PulsateUserDao

    companion object {
        /**
         * A name for the database. When it is passed to Room's builder it is the file name on the
         * device, so a new value opens an empty database and leaves the old file in place.
         */
        const val DATABASE_NAME = "pulsate_database"
    }
}
