/*
 * Keeps polygon geofence data as JSON text in the pulsate_polygon_geofence table. Writes
 * insert-or-replace one row, or delete every row, each in its own transaction. The read returns a
 * Single with one row and fails when the table is empty. Writes are synchronous, while the read
 * runs only when the Single is subscribed.
 */
package com.obvora.internal.data.room.polygon;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.rxjava3.EmptyResultSetException;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obvora.internal.data.room.polygon.models.PulsatePolygonGeofenceDBO;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Single;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PulsatePolygonDao_Impl implements PulsatePolygonDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PulsatePolygonGeofenceDBO> __insertionAdapterOfPulsatePolygonGeofenceDBO;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPolygonGeofences;

  public PulsatePolygonDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPulsatePolygonGeofenceDBO = new EntityInsertionAdapter<PulsatePolygonGeofenceDBO>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL when the bound uid is 0; a uid of 0 goes in as NULL, while 42
        // goes in as 42.
        return "INSERT OR REPLACE INTO `pulsate_polygon_geofence` (`polygonJSON`,`uid`) VALUES (?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsatePolygonGeofenceDBO value) {
        if (value.getPolygonJSON() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPolygonJSON());
        }
        // uid is a primitive long and is always bound; the NULL mapping for 0 happens inside the
        // SQL, not here.
        stmt.bindLong(2, value.getUid());
      }
    };
    this.__preparedStmtOfDeleteAllPolygonGeofences = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pulsate_polygon_geofence";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertPolygonGeofences(final PulsatePolygonGeofenceDBO polygonGeofenceDBO) {
    // Rejects calls from a thread that holds a suspending transaction, since this insert blocks.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPulsatePolygonGeofenceDBO.insert(polygonGeofenceDBO);
      // Without this mark, endTransaction in the finally block would roll the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllPolygonGeofences() {
    __db.assertNotSuspendingTransaction();
    // The statement is returned to the shared pool in finally, after endTransaction, even if the
    // delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPolygonGeofences.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllPolygonGeofences.release(_stmt);
    }
  }

  @Override
  public Single<PulsatePolygonGeofenceDBO> getAllPolygonGeofences() {
    // The columns are aliased explicitly, so the cursor reads them by position: polygonJSON at 0
    // and uid at 1.
    final String _sql = "SELECT `pulsate_polygon_geofence`.`polygonJSON` AS `polygonJSON`, `pulsate_polygon_geofence`.`uid` AS `uid` FROM pulsate_polygon_geofence";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<PulsatePolygonGeofenceDBO>() {
      @Override
      public PulsatePolygonGeofenceDBO call() throws Exception {
        // false leaves the cursor unwrapped, and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final PulsatePolygonGeofenceDBO _result;
          // Only the first row is read; with no ORDER BY, which row comes first when several exist
          // is up to SQLite.
          if(_cursor.moveToFirst()) {
            final String _tmpPolygonJSON;
            if (_cursor.isNull(0)) {
              _tmpPolygonJSON = null;
            } else {
              _tmpPolygonJSON = _cursor.getString(0);
            }
            final long _tmpUid;
            // uid is read into a primitive long, so no null check is made for it.
            _tmpUid = _cursor.getLong(1);
            _result = new PulsatePolygonGeofenceDBO(_tmpPolygonJSON,_tmpUid);
          } else {
            _result = null;
          }
          // An empty table ends the Single with EmptyResultSetException instead of emitting null,
          // so subscribers must handle that error.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releasing the query on finalize keeps it usable across repeated subscriptions until the
      // Callable is collected.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }
}
