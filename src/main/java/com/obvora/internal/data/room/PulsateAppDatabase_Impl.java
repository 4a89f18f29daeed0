/*
 * Backs a Room database at schema version 14 with 22 application tables, tying together the table
 * definitions, the open helper, change tracking and the data access objects. createOpenHelper
 * hands RoomOpenHelper a delegate that creates, drops and checks every table, and the helper
 * factory from the configuration turns that delegate into the connection Room uses.
 * createAllTables, dropAllTables, the schema check, createInvalidationTracker and clearAllTables
 * each repeat the same table list in the same order. A new or renamed table therefore has to
 * appear in all five places, together with a new version and identity hash. The DAO getters build
 * one object per DAO type on first use and hand it this database, while getAutoMigrations and
 * getRequiredTypeConverters give Room what it needs to upgrade older files and bind converters.
 */
package com.obvora.internal.data.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.obvora.internal.data.room.beacon.PulsateBeaconDao;
import com.obvora.internal.data.room.beacon.PulsateBeaconDao_Impl;
import com.obvora.internal.data.room.geofence.PulsateGeofenceDao;
import com.obvora.internal.data.room.geofence.PulsateGeofenceDao_Impl;
import com.obvora.internal.data.room.inbox.PulsateInboxDao;
import com.obvora.internal.data.room.inbox.PulsateInboxDao_Impl;
import com.obvora.internal.data.room.location.PulsateLocationDao;
import com.obvora.internal.data.room.location.PulsateLocationDao_Impl;
import com.obvora.internal.data.room.logs.PulsateBeaconLogsDao;
import com.obvora.internal.data.room.logs.PulsateBeaconLogsDao_Impl;
import com.obvora.internal.data.room.logs.PulsateGeofenceLogsDao;
import com.obvora.internal.data.room.logs.PulsateGeofenceLogsDao_Impl;
import com.obvora.internal.data.room.logs.PulsateJobLogsDao;
import com.obvora.internal.data.room.logs.PulsateJobLogsDao_Impl;
import com.obvora.internal.data.room.logs.PulsateLogsDao;
import com.obvora.internal.data.room.logs.PulsateLogsDao_Impl;
import com.obvora.internal.data.room.polygon.PulsatePolygonDao;
import com.obvora.internal.data.room.polygon.PulsatePolygonDao_Impl;
import com.obvora.internal.data.room.settings.PulsateSettingsDao;
import com.obvora.internal.data.room.settings.PulsateSettingsDao_Impl;
import com.obvora.internal.data.room.user.PulsateUserDao;
import com.obvora.internal.data.room.user.PulsateUserDao_Impl;
import com.obvora.internal.features.analytics.data.room.PulsateAnalyticsDao;
import com.obvora.internal.features.analytics.data.room.PulsateAnalyticsDao_Impl;
import com.obvora.internal.features.feed.feed.data.room.PulsateFeedDao;
import com.obvora.internal.features.feed.feed.data.room.PulsateFeedDao_Impl;
import com.obvora.internal.features.newrelic.data.room.PulsateNewRelicDao;
import com.obvora.internal.features.newrelic.data.room.PulsateNewRelicDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database class whose delegate callbacks run during Room's open path. The fields below
 * hold DAO instances that stay null until their getter first runs.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PulsateAppDatabase_Impl extends PulsateAppDatabase {
  // Set once by pulsateAnalyticsDao(). It is volatile so that a thread reading it without the lock
  // sees a fully built object, never a half-initialised one.
  private volatile PulsateAnalyticsDao _pulsateAnalyticsDao;

  // Cache for pulsateBeaconDao(). It is null until the first call, then holds the same instance
  // for the life of this database object.
  private volatile PulsateBeaconDao _pulsateBeaconDao;

  // Cache for pulsateBeaconLogsDao(). It is filled under the same monitor as every other DAO
  // field.
  private volatile PulsateBeaconLogsDao _pulsateBeaconLogsDao;

  // Cache for pulsateFeedDao(). Reads outside the lock rely on the volatile write made inside it.
  private volatile PulsateFeedDao _pulsateFeedDao;

  // Cache for pulsateGeofenceDao(). Once set it is never cleared, not even by clearAllTables,
  // which empties rows but keeps DAO objects.
  private volatile PulsateGeofenceDao _pulsateGeofenceDao;

  // Cache for pulsateGeofenceLogsDao(). It is created lazily, with this database passed to the
  // constructor.
  private volatile PulsateGeofenceLogsDao _pulsateGeofenceLogsDao;

  // Cache for pulsateInboxDao(). It holds null before the first request.
  private volatile PulsateInboxDao _pulsateInboxDao;

  // Cache for pulsateJobLogsDao(). It is assigned only inside the synchronized block of its
  // getter.
  private volatile PulsateJobLogsDao _pulsateJobLogsDao;

  // Cache for pulsateLocationDao(). Every caller shares it once it has been created.
  private volatile PulsateLocationDao _pulsateLocationDao;

  // Cache for pulsateLogsDao(). The null test on this field decides whether the getter takes the
  // lock at all.
  private volatile PulsateLogsDao _pulsateLogsDao;

  // Cache for pulsateNewRelicDao(). It is built on first request like the others.
  private volatile PulsateNewRelicDao _pulsateNewRelicDao;

  // Cache for pulsatePolygonDao(). This database object holds one instance of it.
  private volatile PulsatePolygonDao _pulsatePolygonDao;

  // Cache for pulsateSettingsDao(). It is written once and read without locking afterwards.
  private volatile PulsateSettingsDao _pulsateSettingsDao;

  // Cache for pulsateUserDao(), the last of the fourteen lazily built DAO fields.
  private volatile PulsateUserDao _pulsateUserDao;

  // Builds the SQLite helper for this database. The RoomOpenHelper below carries the schema
  // callbacks, and the factory from the configuration creates the real helper around it. Room
  // calls this while initialising the database, before any DAO can run a query.
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
    // Version 14 is the schema version every file is brought to. RoomOpenHelper compares the
    // identity hash stored in room_master_table with the first string passed after the delegate
    // and refuses a file whose hash differs. The version and both strings must therefore change
    // together with any schema edit. A fresh file runs createAllTables and then onCreate. An older
    // file runs onPreMigrate, the migrations, onValidateSchema and onPostMigrate. Every open ends
    // with onOpen.
    final RoomOpenHelper openHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(14) {
      // Creates all 22 tables plus room_master_table. IF NOT EXISTS keeps a rerun from failing on
      // tables that already exist. No table declares a foreign key or index, so the order of these
      // statements has no effect on success.
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // uid is a TEXT primary key, so a second row with an equal uid collides with the first
        // unless the insert names a conflict rule. Every other column is NOT NULL, so a null from
        // the entity fails the insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pulsate_active_beacon` (`id1` TEXT NOT NULL, `id2` TEXT NOT NULL, `id3` TEXT NOT NULL, `event` TEXT NOT NULL, `uid` TEXT NOT NULL, `time_millis` INTEGER NOT NULL, PRIMARY KEY(`uid`))");
        // Beacon identifiers are held as text in uuid, major and minor. The row key is the
        // separate uid column, not any of those three.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pulsate_beacon` (`uuid` TEXT NOT NULL, `major` TEXT NOT NULL, `minor` TEXT NOT NULL, `uid` TEXT NOT NULL, PRIMARY KEY(`uid`))");
        // transition and time_millis are integers and uid again serves as the key. guid is a plain
        // column, and nothing links it to the geofence table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pulsate_active_geofence` (`guid` TEXT NOT NULL, `transition` INTEGER NOT NULL, `time_millis` INTEGER NOT NULL, `uid` TEXT NOT NULL, PRIMARY KEY(`uid`))");
        // Keyed by guid. lat and lng are stored as TEXT, unlike the REAL coordinates of the
        // location tables, so SQL ordering or comparison on them is textual: '10.5' sorts before
        // '9.2'.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pulsate_geofence` (`guid` TEXT NOT NULL, `lat` TEXT NOT NULL, `lng` TEXT NOT NULL, `name` TEXT NOT NULL, `radius` INTEGER NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`guid`))");
        // Each row is one JSON text plus an AUTOINCREMENT uid declared NOT NULL. Because SQLite
        // records the highest id in sqlite_sequence, ids keep growing and are not reused after
        // deletes.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pulsate_polygon_geofence` (`polygonJSON` TEXT NOT NULL, `uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Latitude and longitude are required REAL values. The text uid key decides whether a
        // write adds a new row or collides with one already stored.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pulsate_last_location` (`latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `uid` TEXT NOT NULL, PRIMARY KEY(`uid`))");
        // uid is INTEGER PRIMARY KEY without NOT NULL, so an insert that leaves it null gets the
        // next id from SQLite. logDate is the only optional column in this table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pulsate_location_history` (`latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `accuracy` REAL NOT NULL, `timeMillis` INTEGER NOT NULL, `logDate` TEXT, `uid` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // Holds at most one JSON text per alias, since alias is the primary key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pulsate_inbox` (`alias` TEXT NOT NULL, `inboxJSON` TEXT NOT NULL, PRIMARY KEY(`alias`))");
        // Keyed by message guid, with alias as an ordinary column. No foreign key ties this table
        // to the inbox table, so removing an inbox row leaves its messages in place.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pulsate_messages` (`guid` TEXT NOT NULL, `alias` TEXT NOT NULL, `messagesJSON` TEXT NOT NULL, PRIMARY KEY(`guid`))");
        // Has the same column layout as the job log table: required tag, message and time, an
        // optional logDate and an integer uid assigned by SQLite.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pulsate_logs` (`tag` TEXT NOT NULL, `message` TEXT NOT NULL, `time` INTEGER NOT NULL, `logDate` TEXT, `uid` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // Ten required columns keyed by the text logUuid. geofenceEvent is an integer here, while
        // the beacon log table stores its event as text.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pulsate_geofence_logs` (`geofenceGuid` TEXT NOT NULL, `geofenceName` TEXT NOT NULL, `geofenceEvent` INTEGER NOT NULL, `geofenceEventTime` INTEGER NOT NULL, `geofenceTriggeringLat` REAL NOT NULL, `geofenceTriggeringLng` REAL NOT NULL, `geofenceEventStatus` TEXT NOT NULL, `geofenceEventStatusMessage` TEXT NOT NULL, `geofenceEventDetails` TEXT NOT NULL, `logUuid` TEXT NOT NULL, PRIMARY KEY(`logUuid`))");
        // Nine required columns keyed by logUuid. The layout mirrors the geofence log table minus
        // the name and coordinate columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pulsate_beacon_logs` (`beaconUuid` TEXT NOT NULL, `beaconMajor` TEXT NOT NULL, `beaconMinor` TEXT NOT NULL, `beaconEvent` TEXT NOT NULL, `beaconEventTime` INTEGER NOT NULL, `beaconEventStatus` TEXT NOT NULL, `beaconEventStatusMessage` TEXT NOT NULL, `beaconEventDetails` TEXT NOT NULL, `logUuid` TEXT NOT NULL, PRIMARY KEY(`logUuid`))");
        // A separate table from the general log even though the columns match. Rows in one are
        // never returned by queries on the other.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pulsate_job_logs` (`tag` TEXT NOT NULL, `message` TEXT NOT NULL, `time` INTEGER NOT NULL, `logDate` TEXT, `uid` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // The table's only column is also its key, so a given value can be stored at most once.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pulsate_blacklist` (`apiAccessToken` TEXT NOT NULL, PRIMARY KEY(`apiAccessToken`))");
        // Seventeen columns with an AUTOINCREMENT uid. shouldVacuumDB is the only column with a
        // DEFAULT, so an insert that omits it still satisfies its NOT NULL rule.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pulsate_settings` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `guid` TEXT NOT NULL, `fcmToken` TEXT NOT NULL, `appId` TEXT NOT NULL, `apiKey` TEXT NOT NULL, `sessionStart` INTEGER NOT NULL, `lastSessionStartMillis` INTEGER NOT NULL, `inAppDuration` INTEGER NOT NULL, `isNewThreadBtnEnabled` INTEGER NOT NULL, `useInitialsForUserAvatar` INTEGER NOT NULL, `isInboxRightBtnEnabled` INTEGER NOT NULL, `isForegroundServiceEnabled` INTEGER NOT NULL, `shouldVacuumDB` INTEGER NOT NULL DEFAULT true, `isMicrofencingEnabled` INTEGER NOT NULL, `serverUrl` TEXT NOT NULL, `isFirstLocationPermissionAsk` INTEGER NOT NULL, `isTestMode` INTEGER NOT NULL)");
        // Also carries a shouldVacuumDB column with the same default as the settings table. The
        // two columns are independent, and nothing here keeps them in step.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pulsate_feature_flags` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `updateBadgesRealTime` INTEGER NOT NULL, `shouldVacuumDB` INTEGER NOT NULL DEFAULT true)");
        // Stores an alias against an AUTOINCREMENT uid. alias has no uniqueness constraint, so the
        // table itself does not limit how many rows exist.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pulsate_current_user` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `alias` TEXT NOT NULL)");
        // uid is a nullable INTEGER PRIMARY KEY AUTOINCREMENT, so omitting it lets SQLite pick the
        // id. occurredAtList is held in a single TEXT column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pulsate_user_action` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `guid` TEXT NOT NULL, `action` TEXT NOT NULL, `type` TEXT NOT NULL, `occurredAtList` TEXT NOT NULL)");
        // Sixteen columns keyed by alias. privacy and seven flag columns are INTEGER, while age is
        // TEXT.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pulsate_user_data` (`alias` TEXT NOT NULL, `firstName` TEXT NOT NULL, `lastName` TEXT NOT NULL, `email` TEXT NOT NULL, `phoneNumber` TEXT NOT NULL, `avatar` TEXT NOT NULL, `gender` TEXT NOT NULL, `age` TEXT NOT NULL, `privacy` INTEGER NOT NULL, `isAuthorized` INTEGER NOT NULL, `isLocationEnabled` INTEGER NOT NULL, `isGeofenceEnabled` INTEGER NOT NULL, `isBeaconEnabled` INTEGER NOT NULL, `sendLocationWithBeacons` INTEGER NOT NULL, `isInAppEnabled` INTEGER NOT NULL, `isPushEnabled` INTEGER NOT NULL, PRIMARY KEY(`alias`))");
        // Holds one row per key, since key is the primary key. Writing the same key twice collides
        // unless the insert replaces on conflict.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pulsate_user_update` (`key` TEXT NOT NULL, `type` TEXT NOT NULL, `value` TEXT NOT NULL, `valueType` TEXT NOT NULL, `occuredAt` INTEGER NOT NULL, PRIMARY KEY(`key`))");
        // startAt and endAt are integers and timeSpent is REAL. The table stores timeSpent as
        // given and does not derive it from the other two.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pulsate_screen_record` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL, `startAt` INTEGER NOT NULL, `endAt` INTEGER NOT NULL, `timeSpent` REAL NOT NULL)");
        // Each entry carries a numeric time, a text date, the log text and its type. uid is
        // assigned by SQLite when the insert leaves it null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pulsate_new_relic` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `timeMilis` INTEGER NOT NULL, `date` TEXT NOT NULL, `newRelicLog` TEXT NOT NULL, `newRelicLogType` TEXT NOT NULL)");
        // Room's own bookkeeping table. It is absent from the tracker, drop and clear lists, so it
        // survives both a destructive migration and clearAllTables.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row, which is overwritten on each run.
        // The hash written here is the same literal passed to RoomOpenHelper, and the two must
        // stay identical or the next open fails its integrity check.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'df40042b021a88d2727ff6202ef64068')");
      }

      // Drops each of the 22 tables, then tells every registered callback about the destructive
      // migration. When fallback to destructive migration is allowed, Room follows this with
      // createAllTables, so every stored row is lost.
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `pulsate_active_beacon`");
        db.execSQL("DROP TABLE IF EXISTS `pulsate_beacon`");
        db.execSQL("DROP TABLE IF EXISTS `pulsate_active_geofence`");
        db.execSQL("DROP TABLE IF EXISTS `pulsate_geofence`");
        db.execSQL("DROP TABLE IF EXISTS `pulsate_polygon_geofence`");
        db.execSQL("DROP TABLE IF EXISTS `pulsate_last_location`");
        db.execSQL("DROP TABLE IF EXISTS `pulsate_location_history`");
        db.execSQL("DROP TABLE IF EXISTS `pulsate_inbox`");
        db.execSQL("DROP TABLE IF EXISTS `pulsate_messages`");
        db.execSQL("DROP TABLE IF EXISTS `pulsate_logs`");
        db.execSQL("DROP TABLE IF EXISTS `pulsate_geofence_logs`");
        db.execSQL("DROP TABLE IF EXISTS `pulsate_beacon_logs`");
        db.execSQL("DROP TABLE IF EXISTS `pulsate_job_logs`");
        db.execSQL("DROP TABLE IF EXISTS `pulsate_blacklist`");
        db.execSQL("DROP TABLE IF EXISTS `pulsate_settings`");
        db.execSQL("DROP TABLE IF EXISTS `pulsate_feature_flags`");
        db.execSQL("DROP TABLE IF EXISTS `pulsate_current_user`");
        db.execSQL("DROP TABLE IF EXISTS `pulsate_user_action`");
        db.execSQL("DROP TABLE IF EXISTS `pulsate_user_data`");
        db.execSQL("DROP TABLE IF EXISTS `pulsate_user_update`");
        db.execSQL("DROP TABLE IF EXISTS `pulsate_screen_record`");
        db.execSQL("DROP TABLE IF EXISTS `pulsate_new_relic`");
        // mCallbacks may be null when no callbacks were registered, so the loop is guarded.
        if (mCallbacks != null) {
          // The size is read once before looping. Callbacks run in list order, and each sees the
          // tables already gone.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Runs once, after createAllTables on a brand-new file. It only forwards the event to
      // callbacks and does no schema work itself.
      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        // Skipped entirely when no callbacks were registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // Runs on every open, after any creation or migration has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Stores the open connection in the inherited field before anything else in this callback
        // uses it.
        mDatabase = db;
        // Change tracking is set up on this connection before callbacks run, so it is ready before
        // they touch any table.
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Called before the migration steps alter any table. DBUtil.dropFtsSyncTriggers removes
      // Room's full-text sync triggers from the file at this point.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Left empty: once migrations and the schema check have passed, this database has nothing
      // further to do at this stage.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      // Checks each table in the same order as createAllTables: it builds the expected TableInfo,
      // reads the real one from the file and compares them. The first mismatch returns at once, so
      // if both the beacon and geofence tables differ, only the beacon table is reported. A true
      // result comes back only when all 22 match. RoomOpenHelper calls this after migrations and
      // treats a false result as a failed migration.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // The capacity 6 equals the column count. Each Column takes the name, declared type,
        // not-null flag, position in the primary key (0 means not in it, 1 means first key
        // column), default text and a source marker. Here uid carries 1 because it is the table's
        // single-column key.
        final HashMap<String, TableInfo.Column> _columnsPulsateActiveBeacon = new HashMap<String, TableInfo.Column>(6);
        _columnsPulsateActiveBeacon.put("id1", new TableInfo.Column("id1", "TEXT", true, 0, null, 1));
        _columnsPulsateActiveBeacon.put("id2", new TableInfo.Column("id2", "TEXT", true, 0, null, 1));
        _columnsPulsateActiveBeacon.put("id3", new TableInfo.Column("id3", "TEXT", true, 0, null, 1));
        _columnsPulsateActiveBeacon.put("event", new TableInfo.Column("event", "TEXT", true, 0, null, 1));
        _columnsPulsateActiveBeacon.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, 1));
        _columnsPulsateActiveBeacon.put("time_millis", new TableInfo.Column("time_millis", "INTEGER", true, 0, null, 1));
        // No foreign keys or indices are expected, so a file that has gained one fails the
        // comparison.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulsateActiveBeacon = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulsateActiveBeacon = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPulsateActiveBeacon = new TableInfo("pulsate_active_beacon", _columnsPulsateActiveBeacon, _foreignKeysPulsateActiveBeacon, _indicesPulsateActiveBeacon);
        // TableInfo.read asks SQLite for the table's actual columns, keys and indices. For a
        // missing table it yields a description with no columns, which then differs from the
        // expected one.
        final TableInfo _existingPulsateActiveBeacon = TableInfo.read(db, "pulsate_active_beacon");
        // equals compares the name, columns and foreign keys, and compares indices only when both
        // sides list them. Columns are compared by the affinity of the declared type rather than
        // its exact text.
        if (!_infoPulsateActiveBeacon.equals(_existingPulsateActiveBeacon)) {
          // The message names the table and its entity class, then prints both descriptions so the
          // differing column can be found in the resulting error.
          return new RoomOpenHelper.ValidationResult(false, "pulsate_active_beacon(com.obvora.internal.data.room.beacon.models.PulsateActiveBeaconDBO).\n"
                  + " Expected:\n" + _infoPulsateActiveBeacon + "\n"
                  + " Found:\n" + _existingPulsateActiveBeacon);
        }
        // Four required text columns, with uid at key position 1. uuid, major and minor are plain
        // columns.
        final HashMap<String, TableInfo.Column> _columnsPulsateBeacon = new HashMap<String, TableInfo.Column>(4);
        _columnsPulsateBeacon.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, 1));
        _columnsPulsateBeacon.put("major", new TableInfo.Column("major", "TEXT", true, 0, null, 1));
        _columnsPulsateBeacon.put("minor", new TableInfo.Column("minor", "TEXT", true, 0, null, 1));
        _columnsPulsateBeacon.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulsateBeacon = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulsateBeacon = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPulsateBeacon = new TableInfo("pulsate_beacon", _columnsPulsateBeacon, _foreignKeysPulsateBeacon, _indicesPulsateBeacon);
        final TableInfo _existingPulsateBeacon = TableInfo.read(db, "pulsate_beacon");
        if (!_infoPulsateBeacon.equals(_existingPulsateBeacon)) {
          return new RoomOpenHelper.ValidationResult(false, "pulsate_beacon(com.obvora.internal.data.room.beacon.models.PulsateBeaconDBO).\n"
                  + " Expected:\n" + _infoPulsateBeacon + "\n"
                  + " Found:\n" + _existingPulsateBeacon);
        }
        // transition and time_millis are expected as INTEGER. A file that holds them with text
        // affinity fails here.
        final HashMap<String, TableInfo.Column> _columnsPulsateActiveGeofence = new HashMap<String, TableInfo.Column>(4);
        _columnsPulsateActiveGeofence.put("guid", new TableInfo.Column("guid", "TEXT", true, 0, null, 1));
        _columnsPulsateActiveGeofence.put("transition", new TableInfo.Column("transition", "INTEGER", true, 0, null, 1));
        _columnsPulsateActiveGeofence.put("time_millis", new TableInfo.Column("time_millis", "INTEGER", true, 0, null, 1));
        _columnsPulsateActiveGeofence.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulsateActiveGeofence = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulsateActiveGeofence = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPulsateActiveGeofence = new TableInfo("pulsate_active_geofence", _columnsPulsateActiveGeofence, _foreignKeysPulsateActiveGeofence, _indicesPulsateActiveGeofence);
        final TableInfo _existingPulsateActiveGeofence = TableInfo.read(db, "pulsate_active_geofence");
        if (!_infoPulsateActiveGeofence.equals(_existingPulsateActiveGeofence)) {
          return new RoomOpenHelper.ValidationResult(false, "pulsate_active_geofence(com.obvora.internal.data.room.geofence.models.PulsateActiveGeofenceDBO).\n"
                  + " Expected:\n" + _infoPulsateActiveGeofence + "\n"
                  + " Found:\n" + _existingPulsateActiveGeofence);
        }
        // guid is the key here, and lat and lng are expected as TEXT to match the create
        // statement.
        final HashMap<String, TableInfo.Column> _columnsPulsateGeofence = new HashMap<String, TableInfo.Column>(6);
        _columnsPulsateGeofence.put("guid", new TableInfo.Column("guid", "TEXT", true, 1, null, 1));
        _columnsPulsateGeofence.put("lat", new TableInfo.Column("lat", "TEXT", true, 0, null, 1));
        _columnsPulsateGeofence.put("lng", new TableInfo.Column("lng", "TEXT", true, 0, null, 1));
        _columnsPulsateGeofence.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsPulsateGeofence.put("radius", new TableInfo.Column("radius", "INTEGER", true, 0, null, 1));
        _columnsPulsateGeofence.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulsateGeofence = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulsateGeofence = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPulsateGeofence = new TableInfo("pulsate_geofence", _columnsPulsateGeofence, _foreignKeysPulsateGeofence, _indicesPulsateGeofence);
        final TableInfo _existingPulsateGeofence = TableInfo.read(db, "pulsate_geofence");
        if (!_infoPulsateGeofence.equals(_existingPulsateGeofence)) {
          return new RoomOpenHelper.ValidationResult(false, "pulsate_geofence(com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO).\n"
                  + " Expected:\n" + _infoPulsateGeofence + "\n"
                  + " Found:\n" + _existingPulsateGeofence);
        }
        // uid is expected NOT NULL because its create statement says so, unlike the nullable uid
        // in the location history check below. Changing the flag on either side makes the two
        // descriptions unequal.
        final HashMap<String, TableInfo.Column> _columnsPulsatePolygonGeofence = new HashMap<String, TableInfo.Column>(2);
        _columnsPulsatePolygonGeofence.put("polygonJSON", new TableInfo.Column("polygonJSON", "TEXT", true, 0, null, 1));
        _columnsPulsatePolygonGeofence.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulsatePolygonGeofence = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulsatePolygonGeofence = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPulsatePolygonGeofence = new TableInfo("pulsate_polygon_geofence", _columnsPulsatePolygonGeofence, _foreignKeysPulsatePolygonGeofence, _indicesPulsatePolygonGeofence);
        final TableInfo _existingPulsatePolygonGeofence = TableInfo.read(db, "pulsate_polygon_geofence");
        if (!_infoPulsatePolygonGeofence.equals(_existingPulsatePolygonGeofence)) {
          return new RoomOpenHelper.ValidationResult(false, "pulsate_polygon_geofence(com.obvora.internal.data.room.polygon.models.PulsatePolygonGeofenceDBO).\n"
                  + " Expected:\n" + _infoPulsatePolygonGeofence + "\n"
                  + " Found:\n" + _existingPulsatePolygonGeofence);
        }
        // Coordinates are expected as REAL, with the text uid as the key.
        final HashMap<String, TableInfo.Column> _columnsPulsateLastLocation = new HashMap<String, TableInfo.Column>(3);
        _columnsPulsateLastLocation.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        _columnsPulsateLastLocation.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        _columnsPulsateLastLocation.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulsateLastLocation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulsateLastLocation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPulsateLastLocation = new TableInfo("pulsate_last_location", _columnsPulsateLastLocation, _foreignKeysPulsateLastLocation, _indicesPulsateLastLocation);
        final TableInfo _existingPulsateLastLocation = TableInfo.read(db, "pulsate_last_location");
        if (!_infoPulsateLastLocation.equals(_existingPulsateLastLocation)) {
          return new RoomOpenHelper.ValidationResult(false, "pulsate_last_location(com.obvora.internal.data.room.location.models.PulsateLastLocationDBO).\n"
                  + " Expected:\n" + _infoPulsateLastLocation + "\n"
                  + " Found:\n" + _existingPulsateLastLocation);
        }
        // logDate and uid are the two columns expected with notNull false. uid still holds key
        // position 1.
        final HashMap<String, TableInfo.Column> _columnsPulsateLocationHistory = new HashMap<String, TableInfo.Column>(6);
        _columnsPulsateLocationHistory.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        _columnsPulsateLocationHistory.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        _columnsPulsateLocationHistory.put("accuracy", new TableInfo.Column("accuracy", "REAL", true, 0, null, 1));
        _columnsPulsateLocationHistory.put("timeMillis", new TableInfo.Column("timeMillis", "INTEGER", true, 0, null, 1));
        _columnsPulsateLocationHistory.put("logDate", new TableInfo.Column("logDate", "TEXT", false, 0, null, 1));
        _columnsPulsateLocationHistory.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulsateLocationHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulsateLocationHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPulsateLocationHistory = new TableInfo("pulsate_location_history", _columnsPulsateLocationHistory, _foreignKeysPulsateLocationHistory, _indicesPulsateLocationHistory);
        final TableInfo _existingPulsateLocationHistory = TableInfo.read(db, "pulsate_location_history");
        if (!_infoPulsateLocationHistory.equals(_existingPulsateLocationHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "pulsate_location_history(com.obvora.internal.data.room.location.models.PulsateLocationHistoryDBO).\n"
                  + " Expected:\n" + _infoPulsateLocationHistory + "\n"
                  + " Found:\n" + _existingPulsateLocationHistory);
        }
        // Two columns with alias as the key. The entity class named in the error message sits
        // under the feed feature package.
        final HashMap<String, TableInfo.Column> _columnsPulsateInbox = new HashMap<String, TableInfo.Column>(2);
        _columnsPulsateInbox.put("alias", new TableInfo.Column("alias", "TEXT", true, 1, null, 1));
        _columnsPulsateInbox.put("inboxJSON", new TableInfo.Column("inboxJSON", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulsateInbox = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulsateInbox = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPulsateInbox = new TableInfo("pulsate_inbox", _columnsPulsateInbox, _foreignKeysPulsateInbox, _indicesPulsateInbox);
        final TableInfo _existingPulsateInbox = TableInfo.read(db, "pulsate_inbox");
        if (!_infoPulsateInbox.equals(_existingPulsateInbox)) {
          return new RoomOpenHelper.ValidationResult(false, "pulsate_inbox(com.obvora.internal.features.feed.feed.data.room.models.PulsateInboxDBO).\n"
                  + " Expected:\n" + _infoPulsateInbox + "\n"
                  + " Found:\n" + _existingPulsateInbox);
        }
        // Keyed by guid, with alias and messagesJSON required. No foreign key toward the inbox
        // table is expected.
        final HashMap<String, TableInfo.Column> _columnsPulsateMessages = new HashMap<String, TableInfo.Column>(3);
        _columnsPulsateMessages.put("guid", new TableInfo.Column("guid", "TEXT", true, 1, null, 1));
        _columnsPulsateMessages.put("alias", new TableInfo.Column("alias", "TEXT", true, 0, null, 1));
        _columnsPulsateMessages.put("messagesJSON", new TableInfo.Column("messagesJSON", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulsateMessages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulsateMessages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPulsateMessages = new TableInfo("pulsate_messages", _columnsPulsateMessages, _foreignKeysPulsateMessages, _indicesPulsateMessages);
        final TableInfo _existingPulsateMessages = TableInfo.read(db, "pulsate_messages");
        if (!_infoPulsateMessages.equals(_existingPulsateMessages)) {
          return new RoomOpenHelper.ValidationResult(false, "pulsate_messages(com.obvora.internal.features.feed.feed.data.room.models.PulsateMessagesDBO).\n"
                  + " Expected:\n" + _infoPulsateMessages + "\n"
                  + " Found:\n" + _existingPulsateMessages);
        }
        // Matches the job log check column for column; only the table name and entity class
        // differ.
        final HashMap<String, TableInfo.Column> _columnsPulsateLogs = new HashMap<String, TableInfo.Column>(5);
        _columnsPulsateLogs.put("tag", new TableInfo.Column("tag", "TEXT", true, 0, null, 1));
        _columnsPulsateLogs.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, 1));
        _columnsPulsateLogs.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsPulsateLogs.put("logDate", new TableInfo.Column("logDate", "TEXT", false, 0, null, 1));
        _columnsPulsateLogs.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulsateLogs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulsateLogs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPulsateLogs = new TableInfo("pulsate_logs", _columnsPulsateLogs, _foreignKeysPulsateLogs, _indicesPulsateLogs);
        final TableInfo _existingPulsateLogs = TableInfo.read(db, "pulsate_logs");
        if (!_infoPulsateLogs.equals(_existingPulsateLogs)) {
          return new RoomOpenHelper.ValidationResult(false, "pulsate_logs(com.obvora.internal.data.room.logs.models.PulsateLogDBO).\n"
                  + " Expected:\n" + _infoPulsateLogs + "\n"
                  + " Found:\n" + _existingPulsateLogs);
        }
        // The largest log table at ten expected columns, keyed by logUuid and holding two REAL
        // coordinates.
        final HashMap<String, TableInfo.Column> _columnsPulsateGeofenceLogs = new HashMap<String, TableInfo.Column>(10);
        _columnsPulsateGeofenceLogs.put("geofenceGuid", new TableInfo.Column("geofenceGuid", "TEXT", true, 0, null, 1));
        _columnsPulsateGeofenceLogs.put("geofenceName", new TableInfo.Column("geofenceName", "TEXT", true, 0, null, 1));
        _columnsPulsateGeofenceLogs.put("geofenceEvent", new TableInfo.Column("geofenceEvent", "INTEGER", true, 0, null, 1));
        _columnsPulsateGeofenceLogs.put("geofenceEventTime", new TableInfo.Column("geofenceEventTime", "INTEGER", true, 0, null, 1));
        _columnsPulsateGeofenceLogs.put("geofenceTriggeringLat", new TableInfo.Column("geofenceTriggeringLat", "REAL", true, 0, null, 1));
        _columnsPulsateGeofenceLogs.put("geofenceTriggeringLng", new TableInfo.Column("geofenceTriggeringLng", "REAL", true, 0, null, 1));
        _columnsPulsateGeofenceLogs.put("geofenceEventStatus", new TableInfo.Column("geofenceEventStatus", "TEXT", true, 0, null, 1));
        _columnsPulsateGeofenceLogs.put("geofenceEventStatusMessage", new TableInfo.Column("geofenceEventStatusMessage", "TEXT", true, 0, null, 1));
        _columnsPulsateGeofenceLogs.put("geofenceEventDetails", new TableInfo.Column("geofenceEventDetails", "TEXT", true, 0, null, 1));
        _columnsPulsateGeofenceLogs.put("logUuid", new TableInfo.Column("logUuid", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulsateGeofenceLogs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulsateGeofenceLogs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPulsateGeofenceLogs = new TableInfo("pulsate_geofence_logs", _columnsPulsateGeofenceLogs, _foreignKeysPulsateGeofenceLogs, _indicesPulsateGeofenceLogs);
        final TableInfo _existingPulsateGeofenceLogs = TableInfo.read(db, "pulsate_geofence_logs");
        if (!_infoPulsateGeofenceLogs.equals(_existingPulsateGeofenceLogs)) {
          return new RoomOpenHelper.ValidationResult(false, "pulsate_geofence_logs(com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO).\n"
                  + " Expected:\n" + _infoPulsateGeofenceLogs + "\n"
                  + " Found:\n" + _existingPulsateGeofenceLogs);
        }
        // Nine expected columns. beaconEvent is TEXT here while geofenceEvent above is INTEGER,
        // and swapping either type fails its check.
        final HashMap<String, TableInfo.Column> _columnsPulsateBeaconLogs = new HashMap<String, TableInfo.Column>(9);
        _columnsPulsateBeaconLogs.put("beaconUuid", new TableInfo.Column("beaconUuid", "TEXT", true, 0, null, 1));
        _columnsPulsateBeaconLogs.put("beaconMajor", new TableInfo.Column("beaconMajor", "TEXT", true, 0, null, 1));
        _columnsPulsateBeaconLogs.put("beaconMinor", new TableInfo.Column("beaconMinor", "TEXT", true, 0, null, 1));
        _columnsPulsateBeaconLogs.put("beaconEvent", new TableInfo.Column("beaconEvent", "TEXT", true, 0, null, 1));
        _columnsPulsateBeaconLogs.put("beaconEventTime", new TableInfo.Column("beaconEventTime", "INTEGER", true, 0, null, 1));
        _columnsPulsateBeaconLogs.put("beaconEventStatus", new TableInfo.Column("beaconEventStatus", "TEXT", true, 0, null, 1));
        _columnsPulsateBeaconLogs.put("beaconEventStatusMessage", new TableInfo.Column("beaconEventStatusMessage", "TEXT", true, 0, null, 1));
        _columnsPulsateBeaconLogs.put("beaconEventDetails", new TableInfo.Column("beaconEventDetails", "TEXT", true, 0, null, 1));
        _columnsPulsateBeaconLogs.put("logUuid", new TableInfo.Column("logUuid", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulsateBeaconLogs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulsateBeaconLogs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPulsateBeaconLogs = new TableInfo("pulsate_beacon_logs", _columnsPulsateBeaconLogs, _foreignKeysPulsateBeaconLogs, _indicesPulsateBeaconLogs);
        final TableInfo _existingPulsateBeaconLogs = TableInfo.read(db, "pulsate_beacon_logs");
        if (!_infoPulsateBeaconLogs.equals(_existingPulsateBeaconLogs)) {
          return new RoomOpenHelper.ValidationResult(false, "pulsate_beacon_logs(com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO).\n"
                  + " Expected:\n" + _infoPulsateBeaconLogs + "\n"
                  + " Found:\n" + _existingPulsateBeaconLogs);
        }
        // The same five columns as the general log check, with an optional logDate and a nullable
        // integer key.
        final HashMap<String, TableInfo.Column> _columnsPulsateJobLogs = new HashMap<String, TableInfo.Column>(5);
        _columnsPulsateJobLogs.put("tag", new TableInfo.Column("tag", "TEXT", true, 0, null, 1));
        _columnsPulsateJobLogs.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, 1));
        _columnsPulsateJobLogs.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsPulsateJobLogs.put("logDate", new TableInfo.Column("logDate", "TEXT", false, 0, null, 1));
        _columnsPulsateJobLogs.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulsateJobLogs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulsateJobLogs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPulsateJobLogs = new TableInfo("pulsate_job_logs", _columnsPulsateJobLogs, _foreignKeysPulsateJobLogs, _indicesPulsateJobLogs);
        final TableInfo _existingPulsateJobLogs = TableInfo.read(db, "pulsate_job_logs");
        if (!_infoPulsateJobLogs.equals(_existingPulsateJobLogs)) {
          return new RoomOpenHelper.ValidationResult(false, "pulsate_job_logs(com.obvora.internal.data.room.logs.models.PulsateJobLogDBO).\n"
                  + " Expected:\n" + _infoPulsateJobLogs + "\n"
                  + " Found:\n" + _existingPulsateJobLogs);
        }
        // A single expected column that is also the key.
        final HashMap<String, TableInfo.Column> _columnsPulsateBlacklist = new HashMap<String, TableInfo.Column>(1);
        _columnsPulsateBlacklist.put("apiAccessToken", new TableInfo.Column("apiAccessToken", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulsateBlacklist = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulsateBlacklist = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPulsateBlacklist = new TableInfo("pulsate_blacklist", _columnsPulsateBlacklist, _foreignKeysPulsateBlacklist, _indicesPulsateBlacklist);
        final TableInfo _existingPulsateBlacklist = TableInfo.read(db, "pulsate_blacklist");
        if (!_infoPulsateBlacklist.equals(_existingPulsateBlacklist)) {
          return new RoomOpenHelper.ValidationResult(false, "pulsate_blacklist(com.obvora.internal.data.room.settings.models.PulsateBlacklistDBO).\n"
                  + " Expected:\n" + _infoPulsateBlacklist + "\n"
                  + " Found:\n" + _existingPulsateBlacklist);
        }
        // Seventeen expected columns. shouldVacuumDB is the only one that lists a default,
        // mirroring the DEFAULT in its create statement; the rest expect none.
        final HashMap<String, TableInfo.Column> _columnsPulsateSettings = new HashMap<String, TableInfo.Column>(17);
        _columnsPulsateSettings.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
        _columnsPulsateSettings.put("guid", new TableInfo.Column("guid", "TEXT", true, 0, null, 1));
        _columnsPulsateSettings.put("fcmToken", new TableInfo.Column("fcmToken", "TEXT", true, 0, null, 1));
        _columnsPulsateSettings.put("appId", new TableInfo.Column("appId", "TEXT", true, 0, null, 1));
        _columnsPulsateSettings.put("apiKey", new TableInfo.Column("apiKey", "TEXT", true, 0, null, 1));
        _columnsPulsateSettings.put("sessionStart", new TableInfo.Column("sessionStart", "INTEGER", true, 0, null, 1));
        _columnsPulsateSettings.put("lastSessionStartMillis", new TableInfo.Column("lastSessionStartMillis", "INTEGER", true, 0, null, 1));
        _columnsPulsateSettings.put("inAppDuration", new TableInfo.Column("inAppDuration", "INTEGER", true, 0, null, 1));
        _columnsPulsateSettings.put("isNewThreadBtnEnabled", new TableInfo.Column("isNewThreadBtnEnabled", "INTEGER", true, 0, null, 1));
        _columnsPulsateSettings.put("useInitialsForUserAvatar", new TableInfo.Column("useInitialsForUserAvatar", "INTEGER", true, 0, null, 1));
        _columnsPulsateSettings.put("isInboxRightBtnEnabled", new TableInfo.Column("isInboxRightBtnEnabled", "INTEGER", true, 0, null, 1));
        _columnsPulsateSettings.put("isForegroundServiceEnabled", new TableInfo.Column("isForegroundServiceEnabled", "INTEGER", true, 0, null, 1));
        // Because this side names a default, a file whose column lacks the same default fails the
        // check. Keep this text and the create statement in agreement.
        _columnsPulsateSettings.put("shouldVacuumDB", new TableInfo.Column("shouldVacuumDB", "INTEGER", true, 0, "true", 1));
        _columnsPulsateSettings.put("isMicrofencingEnabled", new TableInfo.Column("isMicrofencingEnabled", "INTEGER", true, 0, null, 1));
        _columnsPulsateSettings.put("serverUrl", new TableInfo.Column("serverUrl", "TEXT", true, 0, null, 1));
        _columnsPulsateSettings.put("isFirstLocationPermissionAsk", new TableInfo.Column("isFirstLocationPermissionAsk", "INTEGER", true, 0, null, 1));
        _columnsPulsateSettings.put("isTestMode", new TableInfo.Column("isTestMode", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulsateSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulsateSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPulsateSettings = new TableInfo("pulsate_settings", _columnsPulsateSettings, _foreignKeysPulsateSettings, _indicesPulsateSettings);
        final TableInfo _existingPulsateSettings = TableInfo.read(db, "pulsate_settings");
        if (!_infoPulsateSettings.equals(_existingPulsateSettings)) {
          return new RoomOpenHelper.ValidationResult(false, "pulsate_settings(com.obvora.internal.data.room.settings.models.PulsateSettingsDBO).\n"
                  + " Expected:\n" + _infoPulsateSettings + "\n"
                  + " Found:\n" + _existingPulsateSettings);
        }
        // Three expected columns, again with shouldVacuumDB expecting the default true.
        final HashMap<String, TableInfo.Column> _columnsPulsateFeatureFlags = new HashMap<String, TableInfo.Column>(3);
        _columnsPulsateFeatureFlags.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
        _columnsPulsateFeatureFlags.put("updateBadgesRealTime", new TableInfo.Column("updateBadgesRealTime", "INTEGER", true, 0, null, 1));
        _columnsPulsateFeatureFlags.put("shouldVacuumDB", new TableInfo.Column("shouldVacuumDB", "INTEGER", true, 0, "true", 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulsateFeatureFlags = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulsateFeatureFlags = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPulsateFeatureFlags = new TableInfo("pulsate_feature_flags", _columnsPulsateFeatureFlags, _foreignKeysPulsateFeatureFlags, _indicesPulsateFeatureFlags);
        final TableInfo _existingPulsateFeatureFlags = TableInfo.read(db, "pulsate_feature_flags");
        if (!_infoPulsateFeatureFlags.equals(_existingPulsateFeatureFlags)) {
          return new RoomOpenHelper.ValidationResult(false, "pulsate_feature_flags(com.obvora.internal.data.room.settings.models.PulsateFeatureFlagsDBO).\n"
                  + " Expected:\n" + _infoPulsateFeatureFlags + "\n"
                  + " Found:\n" + _existingPulsateFeatureFlags);
        }
        // uid is expected NOT NULL at key position 1, and alias is required.
        final HashMap<String, TableInfo.Column> _columnsPulsateCurrentUser = new HashMap<String, TableInfo.Column>(2);
        _columnsPulsateCurrentUser.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
        _columnsPulsateCurrentUser.put("alias", new TableInfo.Column("alias", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulsateCurrentUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulsateCurrentUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPulsateCurrentUser = new TableInfo("pulsate_current_user", _columnsPulsateCurrentUser, _foreignKeysPulsateCurrentUser, _indicesPulsateCurrentUser);
        final TableInfo _existingPulsateCurrentUser = TableInfo.read(db, "pulsate_current_user");
        if (!_infoPulsateCurrentUser.equals(_existingPulsateCurrentUser)) {
          return new RoomOpenHelper.ValidationResult(false, "pulsate_current_user(com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO).\n"
                  + " Expected:\n" + _infoPulsateCurrentUser + "\n"
                  + " Found:\n" + _existingPulsateCurrentUser);
        }
        // uid is expected nullable at key position 1, the same pattern as the log tables.
        final HashMap<String, TableInfo.Column> _columnsPulsateUserAction = new HashMap<String, TableInfo.Column>(5);
        _columnsPulsateUserAction.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1, null, 1));
        _columnsPulsateUserAction.put("guid", new TableInfo.Column("guid", "TEXT", true, 0, null, 1));
        _columnsPulsateUserAction.put("action", new TableInfo.Column("action", "TEXT", true, 0, null, 1));
        _columnsPulsateUserAction.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsPulsateUserAction.put("occurredAtList", new TableInfo.Column("occurredAtList", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulsateUserAction = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulsateUserAction = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPulsateUserAction = new TableInfo("pulsate_user_action", _columnsPulsateUserAction, _foreignKeysPulsateUserAction, _indicesPulsateUserAction);
        final TableInfo _existingPulsateUserAction = TableInfo.read(db, "pulsate_user_action");
        if (!_infoPulsateUserAction.equals(_existingPulsateUserAction)) {
          return new RoomOpenHelper.ValidationResult(false, "pulsate_user_action(com.obvora.internal.data.room.user.models.PulsateUserActionDBO).\n"
                  + " Expected:\n" + _infoPulsateUserAction + "\n"
                  + " Found:\n" + _existingPulsateUserAction);
        }
        // Sixteen expected columns with alias as the key. The capacity argument is only an initial
        // size hint, so a wrong number costs a resize and nothing more.
        final HashMap<String, TableInfo.Column> _columnsPulsateUserData = new HashMap<String, TableInfo.Column>(16);
        _columnsPulsateUserData.put("alias", new TableInfo.Column("alias", "TEXT", true, 1, null, 1));
        _columnsPulsateUserData.put("firstName", new TableInfo.Column("firstName", "TEXT", true, 0, null, 1));
        _columnsPulsateUserData.put("lastName", new TableInfo.Column("lastName", "TEXT", true, 0, null, 1));
        _columnsPulsateUserData.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, 1));
        _columnsPulsateUserData.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", true, 0, null, 1));
        _columnsPulsateUserData.put("avatar", new TableInfo.Column("avatar", "TEXT", true, 0, null, 1));
        _columnsPulsateUserData.put("gender", new TableInfo.Column("gender", "TEXT", true, 0, null, 1));
        _columnsPulsateUserData.put("age", new TableInfo.Column("age", "TEXT", true, 0, null, 1));
        _columnsPulsateUserData.put("privacy", new TableInfo.Column("privacy", "INTEGER", true, 0, null, 1));
        _columnsPulsateUserData.put("isAuthorized", new TableInfo.Column("isAuthorized", "INTEGER", true, 0, null, 1));
        _columnsPulsateUserData.put("isLocationEnabled", new TableInfo.Column("isLocationEnabled", "INTEGER", true, 0, null, 1));
        _columnsPulsateUserData.put("isGeofenceEnabled", new TableInfo.Column("isGeofenceEnabled", "INTEGER", true, 0, null, 1));
        _columnsPulsateUserData.put("isBeaconEnabled", new TableInfo.Column("isBeaconEnabled", "INTEGER", true, 0, null, 1));
        _columnsPulsateUserData.put("sendLocationWithBeacons", new TableInfo.Column("sendLocationWithBeacons", "INTEGER", true, 0, null, 1));
        _columnsPulsateUserData.put("isInAppEnabled", new TableInfo.Column("isInAppEnabled", "INTEGER", true, 0, null, 1));
        _columnsPulsateUserData.put("isPushEnabled", new TableInfo.Column("isPushEnabled", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulsateUserData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulsateUserData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPulsateUserData = new TableInfo("pulsate_user_data", _columnsPulsateUserData, _foreignKeysPulsateUserData, _indicesPulsateUserData);
        final TableInfo _existingPulsateUserData = TableInfo.read(db, "pulsate_user_data");
        if (!_infoPulsateUserData.equals(_existingPulsateUserData)) {
          return new RoomOpenHelper.ValidationResult(false, "pulsate_user_data(com.obvora.internal.data.room.user.models.PulsateUserDataDBO).\n"
                  + " Expected:\n" + _infoPulsateUserData + "\n"
                  + " Found:\n" + _existingPulsateUserData);
        }
        // key is the primary key column, and occuredAt is expected as INTEGER.
        final HashMap<String, TableInfo.Column> _columnsPulsateUserUpdate = new HashMap<String, TableInfo.Column>(5);
        _columnsPulsateUserUpdate.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, 1));
        _columnsPulsateUserUpdate.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsPulsateUserUpdate.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, 1));
        _columnsPulsateUserUpdate.put("valueType", new TableInfo.Column("valueType", "TEXT", true, 0, null, 1));
        _columnsPulsateUserUpdate.put("occuredAt", new TableInfo.Column("occuredAt", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulsateUserUpdate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulsateUserUpdate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPulsateUserUpdate = new TableInfo("pulsate_user_update", _columnsPulsateUserUpdate, _foreignKeysPulsateUserUpdate, _indicesPulsateUserUpdate);
        final TableInfo _existingPulsateUserUpdate = TableInfo.read(db, "pulsate_user_update");
        if (!_infoPulsateUserUpdate.equals(_existingPulsateUserUpdate)) {
          return new RoomOpenHelper.ValidationResult(false, "pulsate_user_update(com.obvora.internal.data.room.user.models.PulsateUserUpdateDBO).\n"
                  + " Expected:\n" + _infoPulsateUserUpdate + "\n"
                  + " Found:\n" + _existingPulsateUserUpdate);
        }
        // timeSpent is the only REAL column expected, and uid is a nullable key.
        final HashMap<String, TableInfo.Column> _columnsPulsateScreenRecord = new HashMap<String, TableInfo.Column>(5);
        _columnsPulsateScreenRecord.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1, null, 1));
        _columnsPulsateScreenRecord.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsPulsateScreenRecord.put("startAt", new TableInfo.Column("startAt", "INTEGER", true, 0, null, 1));
        _columnsPulsateScreenRecord.put("endAt", new TableInfo.Column("endAt", "INTEGER", true, 0, null, 1));
        _columnsPulsateScreenRecord.put("timeSpent", new TableInfo.Column("timeSpent", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulsateScreenRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulsateScreenRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPulsateScreenRecord = new TableInfo("pulsate_screen_record", _columnsPulsateScreenRecord, _foreignKeysPulsateScreenRecord, _indicesPulsateScreenRecord);
        final TableInfo _existingPulsateScreenRecord = TableInfo.read(db, "pulsate_screen_record");
        if (!_infoPulsateScreenRecord.equals(_existingPulsateScreenRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "pulsate_screen_record(com.obvora.internal.features.analytics.data.room.models.PulsateScreenRecordDBO).\n"
                  + " Expected:\n" + _infoPulsateScreenRecord + "\n"
                  + " Found:\n" + _existingPulsateScreenRecord);
        }
        // The last table checked; passing this block means all 22 tables matched.
        final HashMap<String, TableInfo.Column> _columnsPulsateNewRelic = new HashMap<String, TableInfo.Column>(5);
        _columnsPulsateNewRelic.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1, null, 1));
        _columnsPulsateNewRelic.put("timeMilis", new TableInfo.Column("timeMilis", "INTEGER", true, 0, null, 1));
        _columnsPulsateNewRelic.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, 1));
        _columnsPulsateNewRelic.put("newRelicLog", new TableInfo.Column("newRelicLog", "TEXT", true, 0, null, 1));
        _columnsPulsateNewRelic.put("newRelicLogType", new TableInfo.Column("newRelicLogType", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulsateNewRelic = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulsateNewRelic = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPulsateNewRelic = new TableInfo("pulsate_new_relic", _columnsPulsateNewRelic, _foreignKeysPulsateNewRelic, _indicesPulsateNewRelic);
        final TableInfo _existingPulsateNewRelic = TableInfo.read(db, "pulsate_new_relic");
        if (!_infoPulsateNewRelic.equals(_existingPulsateNewRelic)) {
          return new RoomOpenHelper.ValidationResult(false, "pulsate_new_relic(com.obvora.internal.features.newrelic.data.room.models.PulsateNewRelicDBO).\n"
                  + " Expected:\n" + _infoPulsateNewRelic + "\n"
                  + " Found:\n" + _existingPulsateNewRelic);
        }
        // Reached only when no table returned early. A valid result carries a null message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "df40042b021a88d2727ff6202ef64068", "5696fb01fa1bbdc6ebfcd1055a27e097");
    // The configuration carries the context, the file name and openHelper as its callback, so
    // SQLite's create, upgrade and open events reach the delegate above through RoomOpenHelper. A
    // null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context)
        .name(databaseConfiguration.name)
        .callback(openHelper)
        .build();
    // The factory from the configuration decides which SQLite helper implementation backs the
    // database; this method only supplies its configuration.
    final SupportSQLiteOpenHelper _helper = databaseConfiguration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists the 22 tables whose changes observers can follow. Both maps are empty because the schema
  // has no full-text shadow tables and no views. A table left out of this list cannot be observed,
  // so it must be added here whenever it is added to createAllTables.
  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "pulsate_active_beacon","pulsate_beacon","pulsate_active_geofence","pulsate_geofence","pulsate_polygon_geofence","pulsate_last_location","pulsate_location_history","pulsate_inbox","pulsate_messages","pulsate_logs","pulsate_geofence_logs","pulsate_beacon_logs","pulsate_job_logs","pulsate_blacklist","pulsate_settings","pulsate_feature_flags","pulsate_current_user","pulsate_user_action","pulsate_user_data","pulsate_user_update","pulsate_screen_record","pulsate_new_relic");
  }

  // Empties every table inside one transaction while keeping the schema, the version and
  // room_master_table. assertNotMainThread throws on the main thread unless main-thread queries
  // were allowed. DELETE does not reset AUTOINCREMENT counters, so if the last log uid was 57, the
  // first insert after clearing gets 58.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    // The writable connection is taken first because the checkpoint and VACUUM in the finally
    // block run on it directly.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Beginning the transaction through the database lets the invalidation tracker sync first,
      // so observers of these tables hear of the deletes once the outermost transaction ends.
      super.beginTransaction();
      // The deletes follow the create order. With no foreign keys, that order has no effect on
      // whether they succeed.
      _db.execSQL("DELETE FROM `pulsate_active_beacon`");
      _db.execSQL("DELETE FROM `pulsate_beacon`");
      _db.execSQL("DELETE FROM `pulsate_active_geofence`");
      _db.execSQL("DELETE FROM `pulsate_geofence`");
      _db.execSQL("DELETE FROM `pulsate_polygon_geofence`");
      _db.execSQL("DELETE FROM `pulsate_last_location`");
      _db.execSQL("DELETE FROM `pulsate_location_history`");
      _db.execSQL("DELETE FROM `pulsate_inbox`");
      _db.execSQL("DELETE FROM `pulsate_messages`");
      _db.execSQL("DELETE FROM `pulsate_logs`");
      _db.execSQL("DELETE FROM `pulsate_geofence_logs`");
      _db.execSQL("DELETE FROM `pulsate_beacon_logs`");
      _db.execSQL("DELETE FROM `pulsate_job_logs`");
      _db.execSQL("DELETE FROM `pulsate_blacklist`");
      _db.execSQL("DELETE FROM `pulsate_settings`");
      _db.execSQL("DELETE FROM `pulsate_feature_flags`");
      _db.execSQL("DELETE FROM `pulsate_current_user`");
      _db.execSQL("DELETE FROM `pulsate_user_action`");
      _db.execSQL("DELETE FROM `pulsate_user_data`");
      _db.execSQL("DELETE FROM `pulsate_user_update`");
      _db.execSQL("DELETE FROM `pulsate_screen_record`");
      _db.execSQL("DELETE FROM `pulsate_new_relic`");
      // Success is marked only after all 22 deletes. If any delete throws, this line is skipped
      // and endTransaction rolls back every delete.
      super.setTransactionSuccessful();
    } finally {
      // Commits or rolls back. When an outer transaction is open, only this nested level closes
      // and the connection stays in a transaction.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM rebuilds the file so the pages freed by the deletes go back to the file system. It
      // runs only when _db.inTransaction() returns false.
      if (!_db.inTransaction()) {
        // VACUUM rewrites the whole file, so on a large database it takes time and briefly needs
        // extra disk space for the rebuilt copy.
        _db.execSQL("VACUUM");
      }
    }
  }

  // Returns six steps that together span versions 8 to 14, and Room chains them. A file at version
  // 10 runs 10_11, 11_12, 12_13 and 13_14 in that order. The spec map is not read, which fits the
  // empty set from getRequiredAutoMigrationSpecs. A new version needs its step appended here to
  // keep the chain unbroken.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList(new PulsateAppDatabase_AutoMigration_8_9_Impl(),
        new PulsateAppDatabase_AutoMigration_9_10_Impl(),
        new PulsateAppDatabase_AutoMigration_10_11_Impl(),
        new PulsateAppDatabase_AutoMigration_11_12_Impl(),
        new PulsateAppDatabase_AutoMigration_12_13_Impl(),
        new PulsateAppDatabase_AutoMigration_13_14_Impl());
  }

  // An empty set: none of the auto-migrations above needs a spec object supplied through the
  // builder.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Maps each of the 14 DAO interfaces to the converter classes its implementation asks for. Room
  // uses this map to match converter instances given to the builder against what each DAO needs.
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PulsateInboxDao.class, PulsateInboxDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PulsateBeaconDao.class, PulsateBeaconDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PulsateGeofenceDao.class, PulsateGeofenceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PulsatePolygonDao.class, PulsatePolygonDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PulsateLocationDao.class, PulsateLocationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PulsateSettingsDao.class, PulsateSettingsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PulsateUserDao.class, PulsateUserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PulsateLogsDao.class, PulsateLogsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PulsateGeofenceLogsDao.class, PulsateGeofenceLogsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PulsateBeaconLogsDao.class, PulsateBeaconLogsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PulsateJobLogsDao.class, PulsateJobLogsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PulsateAnalyticsDao.class, PulsateAnalyticsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PulsateNewRelicDao.class, PulsateNewRelicDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PulsateFeedDao.class, PulsateFeedDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Uses double-checked locking. The unlocked read returns the cached object on every call after
  // the first, and the second null check inside synchronized(this) stops two threads that both saw
  // null from building two instances. Locking on this means creating different DAO types also
  // waits on the same monitor.
  @Override
  public PulsateAnalyticsDao pulsateAnalyticsDao() {
    if (_pulsateAnalyticsDao != null) {
      return _pulsateAnalyticsDao;
    } else {
      synchronized(this) {
        // Checked again under the lock, because another thread may have filled the field between
        // the unlocked read and entry to this block.
        if(_pulsateAnalyticsDao == null) {
          _pulsateAnalyticsDao = new PulsateAnalyticsDao_Impl(this);
        }
        // Returned inside the block, so the value comes from a read made while holding the lock.
        return _pulsateAnalyticsDao;
      }
    }
  }

  // Same pattern as pulsateAnalyticsDao. The instance built here receives this database and is
  // reused by every later caller.
  @Override
  public PulsateBeaconDao pulsateBeaconDao() {
    if (_pulsateBeaconDao != null) {
      return _pulsateBeaconDao;
    } else {
      synchronized(this) {
        if(_pulsateBeaconDao == null) {
          _pulsateBeaconDao = new PulsateBeaconDao_Impl(this);
        }
        return _pulsateBeaconDao;
      }
    }
  }

  // Beacon log DAO getter. The lock is taken only while the field is still null.
  @Override
  public PulsateBeaconLogsDao pulsateBeaconLogsDao() {
    if (_pulsateBeaconLogsDao != null) {
      return _pulsateBeaconLogsDao;
    } else {
      synchronized(this) {
        if(_pulsateBeaconLogsDao == null) {
          _pulsateBeaconLogsDao = new PulsateBeaconLogsDao_Impl(this);
        }
        return _pulsateBeaconLogsDao;
      }
    }
  }

  // Feed DAO getter. After the first call it returns without blocking.
  @Override
  public PulsateFeedDao pulsateFeedDao() {
    if (_pulsateFeedDao != null) {
      return _pulsateFeedDao;
    } else {
      synchronized(this) {
        if(_pulsateFeedDao == null) {
          _pulsateFeedDao = new PulsateFeedDao_Impl(this);
        }
        return _pulsateFeedDao;
      }
    }
  }

  // Returns the single geofence DAO instance, creating it under the database monitor on the first
  // call.
  @Override
  public PulsateGeofenceDao pulsateGeofenceDao() {
    if (_pulsateGeofenceDao != null) {
      return _pulsateGeofenceDao;
    } else {
      synchronized(this) {
        if(_pulsateGeofenceDao == null) {
          _pulsateGeofenceDao = new PulsateGeofenceDao_Impl(this);
        }
        return _pulsateGeofenceDao;
      }
    }
  }

  // Geofence log DAO getter, using the same two-check scheme as the others.
  @Override
  public PulsateGeofenceLogsDao pulsateGeofenceLogsDao() {
    if (_pulsateGeofenceLogsDao != null) {
      return _pulsateGeofenceLogsDao;
    } else {
      synchronized(this) {
        if(_pulsateGeofenceLogsDao == null) {
          _pulsateGeofenceLogsDao = new PulsateGeofenceLogsDao_Impl(this);
        }
        return _pulsateGeofenceLogsDao;
      }
    }
  }

  // Inbox DAO getter. Two threads racing on the first call still end up with one shared instance.
  @Override
  public PulsateInboxDao pulsateInboxDao() {
    if (_pulsateInboxDao != null) {
      return _pulsateInboxDao;
    } else {
      synchronized(this) {
        if(_pulsateInboxDao == null) {
          _pulsateInboxDao = new PulsateInboxDao_Impl(this);
        }
        return _pulsateInboxDao;
      }
    }
  }

  // Job log DAO getter. The object it creates lives as long as this database object.
  @Override
  public PulsateJobLogsDao pulsateJobLogsDao() {
    if (_pulsateJobLogsDao != null) {
      return _pulsateJobLogsDao;
    } else {
      synchronized(this) {
        if(_pulsateJobLogsDao == null) {
          _pulsateJobLogsDao = new PulsateJobLogsDao_Impl(this);
        }
        return _pulsateJobLogsDao;
      }
    }
  }

  // Location DAO getter. The unlocked fast path covers every call after the first.
  @Override
  public PulsateLocationDao pulsateLocationDao() {
    if (_pulsateLocationDao != null) {
      return _pulsateLocationDao;
    } else {
      synchronized(this) {
        if(_pulsateLocationDao == null) {
          _pulsateLocationDao = new PulsateLocationDao_Impl(this);
        }
        return _pulsateLocationDao;
      }
    }
  }

  // General log DAO getter, built lazily under the database monitor.
  @Override
  public PulsateLogsDao pulsateLogsDao() {
    if (_pulsateLogsDao != null) {
      return _pulsateLogsDao;
    } else {
      synchronized(this) {
        if(_pulsateLogsDao == null) {
          _pulsateLogsDao = new PulsateLogsDao_Impl(this);
        }
        return _pulsateLogsDao;
      }
    }
  }

  // DAO getter for the last log table in the schema, following the same locking pattern.
  @Override
  public PulsateNewRelicDao pulsateNewRelicDao() {
    if (_pulsateNewRelicDao != null) {
      return _pulsateNewRelicDao;
    } else {
      synchronized(this) {
        if(_pulsateNewRelicDao == null) {
          _pulsateNewRelicDao = new PulsateNewRelicDao_Impl(this);
        }
        return _pulsateNewRelicDao;
      }
    }
  }

  // Polygon DAO getter. The instance is created once and never replaced.
  @Override
  public PulsatePolygonDao pulsatePolygonDao() {
    if (_pulsatePolygonDao != null) {
      return _pulsatePolygonDao;
    } else {
      synchronized(this) {
        if(_pulsatePolygonDao == null) {
          _pulsatePolygonDao = new PulsatePolygonDao_Impl(this);
        }
        return _pulsatePolygonDao;
      }
    }
  }

  // Settings DAO getter. The field is written only inside the synchronized block below.
  @Override
  public PulsateSettingsDao pulsateSettingsDao() {
    if (_pulsateSettingsDao != null) {
      return _pulsateSettingsDao;
    } else {
      synchronized(this) {
        if(_pulsateSettingsDao == null) {
          _pulsateSettingsDao = new PulsateSettingsDao_Impl(this);
        }
        return _pulsateSettingsDao;
      }
    }
  }

  // User DAO getter, the last of the fourteen, built the same way as the rest.
  @Override
  public PulsateUserDao pulsateUserDao() {
    if (_pulsateUserDao != null) {
      return _pulsateUserDao;
    } else {
      synchronized(this) {
        if(_pulsateUserDao == null) {
          _pulsateUserDao = new PulsateUserDao_Impl(this);
        }
        return _pulsateUserDao;
      }
    }
  }
}
