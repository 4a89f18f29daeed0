/*
 * Stores geofence log records in the `pulsate_geofence_logs` table of a Room database and reads
 * them back as RxJava `Single`s. Inserts and the delete-all run at once on the caller's thread,
 * each inside its own transaction. The read methods bind their arguments when called, but the SQL
 * runs only when the returned `Single` is subscribed, through a `Callable` passed to
 * `RxRoom.createSingle`. Every read maps cursor rows into `PulsateGeofenceLogDBO` in the same
 * ten-column order the insert adapter binds. The database, the insertion adapter and the reusable
 * delete statement are the only state kept across calls.
 */
package com.obvora.internal.data.room.logs;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.rxjava3.EmptyResultSetException;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import io.reactivex.rxjava3.core.Single;

import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.rxjava3.RxRoom;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class PulsateGeofenceLogsDao_Impl implements PulsateGeofenceLogsDao {
  /**
   * Every statement, cursor and transaction in this class runs against this database, including
   * the adapter and the delete statement built in the constructor.
   */
  private final RoomDatabase __db;

  /**
   * Builds one `INSERT OR REPLACE` statement and rebinds it for each entity, so one compiled
   * statement serves every insert call.
   */
  private final EntityInsertionAdapter<PulsateGeofenceLogDBO> __insertionAdapterOfPulsateGeofenceLogDBO;

  /**
   * Pooled delete-all statement. Each `acquire()` must be matched by a `release()`, which
   * `deletePulsateGeofenceLogs` does in its `finally` block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeletePulsateGeofenceLogs;

  public PulsateGeofenceLogsDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPulsateGeofenceLogDBO = new EntityInsertionAdapter<PulsateGeofenceLogDBO>(__db) {
      @Override
      public String createQuery() {
        // `OR REPLACE` means a row that conflicts with an existing primary-key or unique value
        // replaces the old row instead of failing the insert. The ten placeholders follow the
        // column list, so column order here and bind indices in `bind` must change together.
        return "INSERT OR REPLACE INTO `pulsate_geofence_logs` (`geofenceGuid`,`geofenceName`,`geofenceEvent`,`geofenceEventTime`,`geofenceTriggeringLat`,`geofenceTriggeringLng`,`geofenceEventStatus`,`geofenceEventStatusMessage`,`geofenceEventDetails`,`logUuid`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final PulsateGeofenceLogDBO entity) {
        // Bind indices are 1-based and follow the column list above: `geofenceGuid` is 1 and
        // `logUuid` is 10. Each nullable string is checked first, so a null field is stored as SQL
        // NULL rather than being passed to `bindString`.
        if (entity.getGeofenceGuid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getGeofenceGuid());
        }
        if (entity.getGeofenceName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getGeofenceName());
        }
        // The event, time and coordinates come from primitive getters, so they are bound directly
        // with no null branch: the event and time as integers, latitude and longitude as doubles.
        statement.bindLong(3, entity.getGeofenceEvent());
        statement.bindLong(4, entity.getGeofenceEventTime());
        statement.bindDouble(5, entity.getGeofenceTriggeringLat());
        statement.bindDouble(6, entity.getGeofenceTriggeringLng());
        if (entity.getGeofenceEventStatus() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getGeofenceEventStatus());
        }
        if (entity.getGeofenceEventStatusMessage() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getGeofenceEventStatusMessage());
        }
        if (entity.getGeofenceEventDetails() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getGeofenceEventDetails());
        }
        if (entity.getLogUuid() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getLogUuid());
        }
      }
    };
    this.__preparedStmtOfDeletePulsateGeofenceLogs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every geofence log row is removed.
        final String _query = "DELETE FROM pulsate_geofence_logs";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because none of this DAO's columns needs a type converter; every field
   * maps to a plain SQLite type.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertPulsateGeofenceLog(final PulsateGeofenceLogDBO pulsateGeofenceLogDBO) {
    // Fails fast if the current thread is inside a coroutine-based Room transaction, where this
    // blocking call must not run.
    __db.assertNotSuspendingTransaction();
    // The transaction commits only if `setTransactionSuccessful` is reached. If the insert throws,
    // `endTransaction` in `finally` closes the transaction without that flag and the write is
    // rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPulsateGeofenceLogDBO.insert(pulsateGeofenceLogDBO);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePulsateGeofenceLogs() {
    // Same guard as in the insert: this delete blocks the calling thread.
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released after it ends, in
    // `finally`, so it returns to the pool even when `executeUpdateDelete` throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePulsateGeofenceLogs.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePulsateGeofenceLogs.release(_stmt);
    }
  }

  @Override
  public Single<List<PulsateGeofenceLogDBO>> getAllPulsateGeofenceLogs() {
    // Columns are selected in an explicit order and aliased, so the mapper below reads them by
    // fixed positions 0 to 9 without looking up names.
    final String _sql = "SELECT `pulsate_geofence_logs`.`geofenceGuid` AS `geofenceGuid`, `pulsate_geofence_logs`.`geofenceName` AS `geofenceName`, `pulsate_geofence_logs`.`geofenceEvent` AS `geofenceEvent`, `pulsate_geofence_logs`.`geofenceEventTime` AS `geofenceEventTime`, `pulsate_geofence_logs`.`geofenceTriggeringLat` AS `geofenceTriggeringLat`, `pulsate_geofence_logs`.`geofenceTriggeringLng` AS `geofenceTriggeringLng`, `pulsate_geofence_logs`.`geofenceEventStatus` AS `geofenceEventStatus`, `pulsate_geofence_logs`.`geofenceEventStatusMessage` AS `geofenceEventStatusMessage`, `pulsate_geofence_logs`.`geofenceEventDetails` AS `geofenceEventDetails`, `pulsate_geofence_logs`.`logUuid` AS `logUuid` FROM pulsate_geofence_logs";
    // Zero bind arguments. The statement is acquired once per call to this method, not per
    // subscription; it is released only from the `Callable`'s `finalize`.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<PulsateGeofenceLogDBO>>() {
      @Override
      public List<PulsateGeofenceLogDBO> call() throws Exception {
        // The cursor is read directly, without copying and without a cancellation signal. It is
        // opened afresh each time the `Callable` runs.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Presizes the list to the row count. An empty table yields an empty list, unlike
          // `getPulsateGeofenceLog`, which fails on no rows.
          final List<PulsateGeofenceLogDBO> _result = new ArrayList<PulsateGeofenceLogDBO>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PulsateGeofenceLogDBO _item;
            final String _tmpGeofenceGuid;
            if (_cursor.isNull(0)) {
              _tmpGeofenceGuid = null;
            } else {
              _tmpGeofenceGuid = _cursor.getString(0);
            }
            final String _tmpGeofenceName;
            if (_cursor.isNull(1)) {
              _tmpGeofenceName = null;
            } else {
              _tmpGeofenceName = _cursor.getString(1);
            }
            final int _tmpGeofenceEvent;
            // Numeric columns are read with primitive getters and no `isNull` check, matching the
            // primitive constructor parameters of the DBO.
            _tmpGeofenceEvent = _cursor.getInt(2);
            final long _tmpGeofenceEventTime;
            _tmpGeofenceEventTime = _cursor.getLong(3);
            final double _tmpGeofenceTriggeringLat;
            _tmpGeofenceTriggeringLat = _cursor.getDouble(4);
            final double _tmpGeofenceTriggeringLng;
            _tmpGeofenceTriggeringLng = _cursor.getDouble(5);
            final String _tmpGeofenceEventStatus;
            if (_cursor.isNull(6)) {
              _tmpGeofenceEventStatus = null;
            } else {
              _tmpGeofenceEventStatus = _cursor.getString(6);
            }
            final String _tmpGeofenceEventStatusMessage;
            if (_cursor.isNull(7)) {
              _tmpGeofenceEventStatusMessage = null;
            } else {
              _tmpGeofenceEventStatusMessage = _cursor.getString(7);
            }
            final String _tmpGeofenceEventDetails;
            if (_cursor.isNull(8)) {
              _tmpGeofenceEventDetails = null;
            } else {
              _tmpGeofenceEventDetails = _cursor.getString(8);
            }
            final String _tmpLogUuid;
            if (_cursor.isNull(9)) {
              _tmpLogUuid = null;
            } else {
              _tmpLogUuid = _cursor.getString(9);
            }
            // Constructor arguments follow the selected column order: guid, name, event, time,
            // lat, lng, status, status message, details, uuid. A reordered constructor would
            // silently swap fields of the same type.
            _item = new PulsateGeofenceLogDBO(_tmpGeofenceGuid,_tmpGeofenceName,_tmpGeofenceEvent,_tmpGeofenceEventTime,_tmpGeofenceTriggeringLat,_tmpGeofenceTriggeringLng,_tmpGeofenceEventStatus,_tmpGeofenceEventStatusMessage,_tmpGeofenceEventDetails,_tmpLogUuid);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<PulsateGeofenceLogDBO>> getPulsateGeofenceLogWithStatus(final String status) {
    // `SELECT *` leaves column order to the table definition, so this path resolves each column
    // index by name below instead of using fixed positions.
    final String _sql = "SELECT * FROM pulsate_geofence_logs WHERE geofenceEventStatus = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null status binds SQL NULL. In SQLite, `= NULL` is never true, so a null argument returns
    // an empty list, not the rows whose status is NULL.
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
    }
    return RxRoom.createSingle(new Callable<List<PulsateGeofenceLogDBO>>() {
      @Override
      public List<PulsateGeofenceLogDBO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // `getColumnIndexOrThrow` throws if a named column is absent from the result. Renaming a
          // table column without updating these names would fail every subscription to this query.
          final int _cursorIndexOfGeofenceGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceGuid");
          final int _cursorIndexOfGeofenceName = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceName");
          final int _cursorIndexOfGeofenceEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEvent");
          final int _cursorIndexOfGeofenceEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventTime");
          final int _cursorIndexOfGeofenceTriggeringLat = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceTriggeringLat");
          final int _cursorIndexOfGeofenceTriggeringLng = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceTriggeringLng");
          final int _cursorIndexOfGeofenceEventStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventStatus");
          final int _cursorIndexOfGeofenceEventStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventStatusMessage");
          final int _cursorIndexOfGeofenceEventDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventDetails");
          final int _cursorIndexOfLogUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "logUuid");
          // Rows are converted exactly as in `getAllPulsateGeofenceLogs`, only through the
          // name-resolved indices.
          final List<PulsateGeofenceLogDBO> _result = new ArrayList<PulsateGeofenceLogDBO>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PulsateGeofenceLogDBO _item;
            final String _tmpGeofenceGuid;
            if (_cursor.isNull(_cursorIndexOfGeofenceGuid)) {
              _tmpGeofenceGuid = null;
            } else {
              _tmpGeofenceGuid = _cursor.getString(_cursorIndexOfGeofenceGuid);
            }
            final String _tmpGeofenceName;
            if (_cursor.isNull(_cursorIndexOfGeofenceName)) {
              _tmpGeofenceName = null;
            } else {
              _tmpGeofenceName = _cursor.getString(_cursorIndexOfGeofenceName);
            }
            final int _tmpGeofenceEvent;
            _tmpGeofenceEvent = _cursor.getInt(_cursorIndexOfGeofenceEvent);
            final long _tmpGeofenceEventTime;
            _tmpGeofenceEventTime = _cursor.getLong(_cursorIndexOfGeofenceEventTime);
            final double _tmpGeofenceTriggeringLat;
            _tmpGeofenceTriggeringLat = _cursor.getDouble(_cursorIndexOfGeofenceTriggeringLat);
            final double _tmpGeofenceTriggeringLng;
            _tmpGeofenceTriggeringLng = _cursor.getDouble(_cursorIndexOfGeofenceTriggeringLng);
            final String _tmpGeofenceEventStatus;
            if (_cursor.isNull(_cursorIndexOfGeofenceEventStatus)) {
              _tmpGeofenceEventStatus = null;
            } else {
              _tmpGeofenceEventStatus = _cursor.getString(_cursorIndexOfGeofenceEventStatus);
            }
            final String _tmpGeofenceEventStatusMessage;
            if (_cursor.isNull(_cursorIndexOfGeofenceEventStatusMessage)) {
              _tmpGeofenceEventStatusMessage = null;
            } else {
              _tmpGeofenceEventStatusMessage = _cursor.getString(_cursorIndexOfGeofenceEventStatusMessage);
            }
            final String _tmpGeofenceEventDetails;
            if (_cursor.isNull(_cursorIndexOfGeofenceEventDetails)) {
              _tmpGeofenceEventDetails = null;
            } else {
              _tmpGeofenceEventDetails = _cursor.getString(_cursorIndexOfGeofenceEventDetails);
            }
            final String _tmpLogUuid;
            if (_cursor.isNull(_cursorIndexOfLogUuid)) {
              _tmpLogUuid = null;
            } else {
              _tmpLogUuid = _cursor.getString(_cursorIndexOfLogUuid);
            }
            _item = new PulsateGeofenceLogDBO(_tmpGeofenceGuid,_tmpGeofenceName,_tmpGeofenceEvent,_tmpGeofenceEventTime,_tmpGeofenceTriggeringLat,_tmpGeofenceTriggeringLng,_tmpGeofenceEventStatus,_tmpGeofenceEventStatusMessage,_tmpGeofenceEventDetails,_tmpLogUuid);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<PulsateGeofenceLogDBO>> getPulsateGeofenceLogsWithSearch(
      final String searchTerm) {
    // A row matches when any of the six columns matches, since the conditions are joined by OR.
    // `UPPER` on both sides makes the match ignore ASCII letter case. The term is bound as given,
    // so callers must add `%` or `_` wildcards themselves. For example, `%enter%` matches a name
    // of `Entered Zone`. The numeric `geofenceEvent` and `geofenceEventTime` columns are compared
    // as text, so a time of 12345 matches `%234%`.
    final String _sql = "SELECT * FROM pulsate_geofence_logs WHERE UPPER(geofenceEventStatus) LIKE UPPER(?) OR UPPER(geofenceName) LIKE UPPER(?) OR UPPER(geofenceEventDetails) LIKE UPPER(?) OR UPPER(geofenceEvent) LIKE UPPER(?) OR UPPER(geofenceEventTime) LIKE UPPER(?) OR UPPER(geofenceEventStatusMessage) LIKE UPPER(?)";
    // The argument count must equal the six `?` placeholders in the SQL above.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    // The same term is bound at positions 1 to 6, one per searched column. A null term binds NULL
    // at every position, and `LIKE NULL` never matches, so the result is an empty list.
    int _argIndex = 1;
    if (searchTerm == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchTerm);
    }
    _argIndex = 2;
    if (searchTerm == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchTerm);
    }
    _argIndex = 3;
    if (searchTerm == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchTerm);
    }
    _argIndex = 4;
    if (searchTerm == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchTerm);
    }
    _argIndex = 5;
    if (searchTerm == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchTerm);
    }
    _argIndex = 6;
    if (searchTerm == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchTerm);
    }
    // As with the other reads, the query runs on subscription, and each subscription rereads the
    // table.
    return RxRoom.createSingle(new Callable<List<PulsateGeofenceLogDBO>>() {
      @Override
      public List<PulsateGeofenceLogDBO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are resolved by name because `SELECT *` fixes no column order.
          final int _cursorIndexOfGeofenceGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceGuid");
          final int _cursorIndexOfGeofenceName = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceName");
          final int _cursorIndexOfGeofenceEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEvent");
          final int _cursorIndexOfGeofenceEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventTime");
          final int _cursorIndexOfGeofenceTriggeringLat = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceTriggeringLat");
          final int _cursorIndexOfGeofenceTriggeringLng = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceTriggeringLng");
          final int _cursorIndexOfGeofenceEventStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventStatus");
          final int _cursorIndexOfGeofenceEventStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventStatusMessage");
          final int _cursorIndexOfGeofenceEventDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventDetails");
          final int _cursorIndexOfLogUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "logUuid");
          // No search hits gives an empty list, not an error.
          final List<PulsateGeofenceLogDBO> _result = new ArrayList<PulsateGeofenceLogDBO>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PulsateGeofenceLogDBO _item;
            final String _tmpGeofenceGuid;
            if (_cursor.isNull(_cursorIndexOfGeofenceGuid)) {
              _tmpGeofenceGuid = null;
            } else {
              _tmpGeofenceGuid = _cursor.getString(_cursorIndexOfGeofenceGuid);
            }
            final String _tmpGeofenceName;
            if (_cursor.isNull(_cursorIndexOfGeofenceName)) {
              _tmpGeofenceName = null;
            } else {
              _tmpGeofenceName = _cursor.getString(_cursorIndexOfGeofenceName);
            }
            final int _tmpGeofenceEvent;
            _tmpGeofenceEvent = _cursor.getInt(_cursorIndexOfGeofenceEvent);
            final long _tmpGeofenceEventTime;
            _tmpGeofenceEventTime = _cursor.getLong(_cursorIndexOfGeofenceEventTime);
            final double _tmpGeofenceTriggeringLat;
            _tmpGeofenceTriggeringLat = _cursor.getDouble(_cursorIndexOfGeofenceTriggeringLat);
            final double _tmpGeofenceTriggeringLng;
            _tmpGeofenceTriggeringLng = _cursor.getDouble(_cursorIndexOfGeofenceTriggeringLng);
            final String _tmpGeofenceEventStatus;
            if (_cursor.isNull(_cursorIndexOfGeofenceEventStatus)) {
              _tmpGeofenceEventStatus = null;
            } else {
              _tmpGeofenceEventStatus = _cursor.getString(_cursorIndexOfGeofenceEventStatus);
            }
            final String _tmpGeofenceEventStatusMessage;
            if (_cursor.isNull(_cursorIndexOfGeofenceEventStatusMessage)) {
              _tmpGeofenceEventStatusMessage = null;
            } else {
              _tmpGeofenceEventStatusMessage = _cursor.getString(_cursorIndexOfGeofenceEventStatusMessage);
            }
            final String _tmpGeofenceEventDetails;
            if (_cursor.isNull(_cursorIndexOfGeofenceEventDetails)) {
              _tmpGeofenceEventDetails = null;
            } else {
              _tmpGeofenceEventDetails = _cursor.getString(_cursorIndexOfGeofenceEventDetails);
            }
            final String _tmpLogUuid;
            if (_cursor.isNull(_cursorIndexOfLogUuid)) {
              _tmpLogUuid = null;
            } else {
              _tmpLogUuid = _cursor.getString(_cursorIndexOfLogUuid);
            }
            _item = new PulsateGeofenceLogDBO(_tmpGeofenceGuid,_tmpGeofenceName,_tmpGeofenceEvent,_tmpGeofenceEventTime,_tmpGeofenceTriggeringLat,_tmpGeofenceTriggeringLng,_tmpGeofenceEventStatus,_tmpGeofenceEventStatusMessage,_tmpGeofenceEventDetails,_tmpLogUuid);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Releases the statement when this `Callable` is collected, as in the other query methods.
        _statement.release();
      }
    });
  }

  @Override
  public Single<PulsateGeofenceLogDBO> getPulsateGeofenceLog(final String uuid) {
    // Looks up a single log by `logUuid`. A null uuid binds NULL, matches no row, and therefore
    // ends in the empty-result error below.
    final String _sql = "SELECT * FROM pulsate_geofence_logs WHERE logUuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    return RxRoom.createSingle(new Callable<PulsateGeofenceLogDBO>() {
      @Override
      public PulsateGeofenceLogDBO call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfGeofenceGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceGuid");
          final int _cursorIndexOfGeofenceName = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceName");
          final int _cursorIndexOfGeofenceEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEvent");
          final int _cursorIndexOfGeofenceEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventTime");
          final int _cursorIndexOfGeofenceTriggeringLat = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceTriggeringLat");
          final int _cursorIndexOfGeofenceTriggeringLng = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceTriggeringLng");
          final int _cursorIndexOfGeofenceEventStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventStatus");
          final int _cursorIndexOfGeofenceEventStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventStatusMessage");
          final int _cursorIndexOfGeofenceEventDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventDetails");
          final int _cursorIndexOfLogUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "logUuid");
          final PulsateGeofenceLogDBO _result;
          // Only the first row is read. If several rows share the uuid, the others are ignored,
          // and which one comes first is up to SQLite because there is no ORDER BY.
          if (_cursor.moveToFirst()) {
            final String _tmpGeofenceGuid;
            if (_cursor.isNull(_cursorIndexOfGeofenceGuid)) {
              _tmpGeofenceGuid = null;
            } else {
              _tmpGeofenceGuid = _cursor.getString(_cursorIndexOfGeofenceGuid);
            }
            final String _tmpGeofenceName;
            if (_cursor.isNull(_cursorIndexOfGeofenceName)) {
              _tmpGeofenceName = null;
            } else {
              _tmpGeofenceName = _cursor.getString(_cursorIndexOfGeofenceName);
            }
            final int _tmpGeofenceEvent;
            _tmpGeofenceEvent = _cursor.getInt(_cursorIndexOfGeofenceEvent);
            final long _tmpGeofenceEventTime;
            _tmpGeofenceEventTime = _cursor.getLong(_cursorIndexOfGeofenceEventTime);
            final double _tmpGeofenceTriggeringLat;
            _tmpGeofenceTriggeringLat = _cursor.getDouble(_cursorIndexOfGeofenceTriggeringLat);
            final double _tmpGeofenceTriggeringLng;
            _tmpGeofenceTriggeringLng = _cursor.getDouble(_cursorIndexOfGeofenceTriggeringLng);
            final String _tmpGeofenceEventStatus;
            if (_cursor.isNull(_cursorIndexOfGeofenceEventStatus)) {
              _tmpGeofenceEventStatus = null;
            } else {
              _tmpGeofenceEventStatus = _cursor.getString(_cursorIndexOfGeofenceEventStatus);
            }
            final String _tmpGeofenceEventStatusMessage;
            if (_cursor.isNull(_cursorIndexOfGeofenceEventStatusMessage)) {
              _tmpGeofenceEventStatusMessage = null;
            } else {
              _tmpGeofenceEventStatusMessage = _cursor.getString(_cursorIndexOfGeofenceEventStatusMessage);
            }
            final String _tmpGeofenceEventDetails;
            if (_cursor.isNull(_cursorIndexOfGeofenceEventDetails)) {
              _tmpGeofenceEventDetails = null;
            } else {
              _tmpGeofenceEventDetails = _cursor.getString(_cursorIndexOfGeofenceEventDetails);
            }
            final String _tmpLogUuid;
            if (_cursor.isNull(_cursorIndexOfLogUuid)) {
              _tmpLogUuid = null;
            } else {
              _tmpLogUuid = _cursor.getString(_cursorIndexOfLogUuid);
            }
            _result = new PulsateGeofenceLogDBO(_tmpGeofenceGuid,_tmpGeofenceName,_tmpGeofenceEvent,_tmpGeofenceEventTime,_tmpGeofenceTriggeringLat,_tmpGeofenceTriggeringLng,_tmpGeofenceEventStatus,_tmpGeofenceEventStatusMessage,_tmpGeofenceEventDetails,_tmpLogUuid);
          } else {
            _result = null;
          }
          // When no row matches, the `Single` fails with `EmptyResultSetException` carrying the
          // SQL text, since a `Single` cannot emit null. Subscribers must handle this error for an
          // unknown uuid.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // The cursor is closed on both paths, including when the empty-result exception is
          // thrown.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }
}
