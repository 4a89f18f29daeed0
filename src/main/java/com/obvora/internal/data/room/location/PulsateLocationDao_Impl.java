/*
 * Implements the location DAO with Room over two tables. pulsate_last_location holds a
 * latitude/longitude pair with a string uid. pulsate_location_history holds fixes with accuracy, a
 * long timeMillis, an optional log date and an optional Long uid. The constructor builds two
 * insertion adapters and one shared delete statement, which every call reuses, and each write runs
 * in its own transaction. Inserts block the calling thread, the history delete runs as a coroutine
 * on Room's transaction executor, and reads return RxJava Singles that run the query on
 * subscription and map cursor rows back to the DBO types.
 */
package com.obvora.internal.data.room.location;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.rxjava3.EmptyResultSetException;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import io.reactivex.rxjava3.core.Single;

import com.obvora.internal.data.room.location.models.PulsateLastLocationDBO;
import com.obvora.internal.data.room.location.models.PulsateLocationHistoryDBO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import androidx.room.rxjava3.RxRoom;

import kotlin.coroutines.Continuation;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class PulsateLocationDao_Impl implements PulsateLocationDao {
    /**
     * Database that every adapter and statement here is bound to; all transactions in this class
     * open and close on it.
     */
    private final RoomDatabase __db;

    /**
     * Reused for every insert: it acquires a compiled statement, calls bind with the entity,
     * executes it and hands the statement back.
     */
    private final EntityInsertionAdapter<PulsateLastLocationDBO> __insertionAdapterOfPulsateLastLocationDBO;

    private final EntityInsertionAdapter<PulsateLocationHistoryDBO> __insertionAdapterOfPulsateLocationHistoryDBO;

    /**
     * One compiled DELETE shared across calls; each use must acquire it and release it afterwards
     * so the next call can reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteLocationHistory;

    public PulsateLocationDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPulsateLastLocationDBO = new EntityInsertionAdapter<PulsateLastLocationDBO>(__db) {
            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final PulsateLastLocationDBO entity) {
                // Bind positions 1 to 3 must follow the column order in createQuery below. A null
                // uid is bound as SQL NULL because bindString does not take null.
                statement.bindDouble(1, entity.getLatitude());
                statement.bindDouble(2, entity.getLongitude());
                if (entity.getUid() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getUid());
                }
            }

            @Override
            public String createQuery() {
                // OR REPLACE makes an insert that clashes with an existing key replace that row
                // instead of aborting.
                return "INSERT OR REPLACE INTO `pulsate_last_location` (`latitude`,`longitude`,`uid`) VALUES (?,?,?)";
            }
        };
        this.__insertionAdapterOfPulsateLocationHistoryDBO = new EntityInsertionAdapter<PulsateLocationHistoryDBO>(__db) {
            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final PulsateLocationHistoryDBO entity) {
                // Six bindings follow the column list in createQuery. timeMillis is a primitive
                // long and always bound; logDate and uid are objects and are checked for null
                // first.
                statement.bindDouble(1, entity.getLatitude());
                statement.bindDouble(2, entity.getLongitude());
                statement.bindDouble(3, entity.getAccuracy());
                statement.bindLong(4, entity.getTimeMillis());
                if (entity.getLogDate() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getLogDate());
                }
                if (entity.getUid() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, entity.getUid());
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `pulsate_location_history` (`latitude`,`longitude`,`accuracy`,`timeMillis`,`logDate`,`uid`) VALUES (?,?,?,?,?,?)";
            }
        };
        this.__preparedStmtOfDeleteLocationHistory = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so running this empties the whole history table.
                final String _query = "DELETE FROM pulsate_location_history";
                return _query;
            }
        };
    }

    @Override
    public void insertLastLocation(final PulsateLastLocationDBO lastLocation) {
        // Room rejects this blocking call on a thread that already holds a suspending Room
        // transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfPulsateLastLocationDBO.insert(lastLocation);
            // Success is marked only after the insert returns. If the insert throws, this step is
            // skipped and endTransaction in the finally rolls the insert back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertLocationHistory(final PulsateLocationHistoryDBO locationHistory) {
        // Same check-then-transaction pattern as insertLastLocation, applied to one history row.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfPulsateLocationHistoryDBO.insert(locationHistory);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Object deleteLocationHistory(final Continuation<? super Unit> $completion) {
        // The true flag runs the callable on Room's transaction executor. The returned Object is
        // either Unit or the coroutine-suspended marker, and $completion resumes the caller when
        // the delete finishes.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement is acquired before the transaction opens and released in the
                // finally after it ends, so it returns to the shared slot even when the delete
                // throws.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLocationHistory.acquire();
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteLocationHistory.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Single<PulsateLastLocationDBO> getLastLocation(final String uid) {
        // A null uid is bound as NULL, and uid=NULL is never true in SQL, so such a call always
        // ends in EmptyResultSetException.
        final String _sql = "SELECT * FROM pulsate_last_location WHERE uid=?";
        // Pooled query sized for one argument. It is bound now, at call time, and stays bound for
        // the life of the Single, so every subscription reruns the same lookup.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (uid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uid);
        }
        return RxRoom.createSingle(new Callable<PulsateLastLocationDBO>() {
            @Override
            public PulsateLastLocationDBO call() throws Exception {
                // false reads the cursor directly instead of copying it first; null passes no
                // cancellation signal.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // SELECT * does not fix the column order, so each index is found by name; a
                    // missing column throws here before any row is read.
                    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
                    final PulsateLastLocationDBO _result;
                    // Only the first row is mapped; any further rows with the same uid are
                    // ignored.
                    if (_cursor.moveToFirst()) {
                        final double _tmpLatitude;
                        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                        final double _tmpLongitude;
                        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                        final String _tmpUid;
                        if (_cursor.isNull(_cursorIndexOfUid)) {
                            _tmpUid = null;
                        } else {
                            _tmpUid = _cursor.getString(_cursorIndexOfUid);
                        }
                        _result = new PulsateLastLocationDBO(_tmpLatitude, _tmpLongitude, _tmpUid);
                    } else {
                        _result = null;
                    }
                    // An empty result becomes an error carrying the SQL text, so the Single fails
                    // instead of emitting null, which RxJava does not allow.
                    if(_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Returns the pooled query once the callable is collected.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Single<List<PulsateLocationHistoryDBO>> getAllLocationHistory() {
        // The explicit column list fixes the cursor order: 0 latitude, 1 longitude, 2 accuracy, 3
        // timeMillis, 4 logDate, 5 uid. The numeric reads below rely on that order.
        final String _sql = "SELECT `pulsate_location_history`.`latitude` AS `latitude`, `pulsate_location_history`.`longitude` AS `longitude`, `pulsate_location_history`.`accuracy` AS `accuracy`, `pulsate_location_history`.`timeMillis` AS `timeMillis`, `pulsate_location_history`.`logDate` AS `logDate`, `pulsate_location_history`.`uid` AS `uid` FROM pulsate_location_history";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return RxRoom.createSingle(new Callable<List<PulsateLocationHistoryDBO>>() {
            @Override
            public List<PulsateLocationHistoryDBO> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Capacity comes from getCount. An empty table yields an empty list, not the
                    // error that getLastLocation raises.
                    final List<PulsateLocationHistoryDBO> _result = new ArrayList<PulsateLocationHistoryDBO>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final PulsateLocationHistoryDBO _item;
                        final double _tmpLatitude;
                        // These fixed indices must change together with the SELECT list above, or
                        // values land in the wrong fields.
                        _tmpLatitude = _cursor.getDouble(0);
                        final double _tmpLongitude;
                        _tmpLongitude = _cursor.getDouble(1);
                        final float _tmpAccuracy;
                        _tmpAccuracy = _cursor.getFloat(2);
                        final long _tmpTimeMillis;
                        _tmpTimeMillis = _cursor.getLong(3);
                        final String _tmpLogDate;
                        if (_cursor.isNull(4)) {
                            _tmpLogDate = null;
                        } else {
                            _tmpLogDate = _cursor.getString(4);
                        }
                        final Long _tmpUid;
                        // A NULL uid becomes a null Long rather than the 0 that getLong would
                        // return.
                        if (_cursor.isNull(5)) {
                            _tmpUid = null;
                        } else {
                            _tmpUid = _cursor.getLong(5);
                        }
                        _item = new PulsateLocationHistoryDBO(_tmpLatitude, _tmpLongitude, _tmpAccuracy, _tmpTimeMillis, _tmpLogDate, _tmpUid);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // The release happens on collection rather than at the end of call because a
                // resubscribed Single runs call again on this same bound statement.
                _statement.release();
            }
        });
    }

    public static List<Class<?>> getRequiredConverters() {
        // Empty because every mapped column is a primitive, a String or a Long, so no type
        // converters are needed.
        return Collections.emptyList();
    }
}
