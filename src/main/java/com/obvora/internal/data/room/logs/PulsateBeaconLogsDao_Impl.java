/*
 * Implements the beacon log DAO with Room over one pulsate_beacon_logs table with nine columns:
 * eight strings, each checked for null, and a long event time. The constructor builds one
 * insertion adapter and one shared delete statement, which every call reuses. Insert and delete
 * run synchronously on the calling thread, each inside its own transaction. The four reads bind
 * their arguments into a pooled query up front and return an RxJava Single that runs the query on
 * subscription and maps each row into a PulsateBeaconLogDBO. A lookup by logUuid fails when
 * nothing matches, while the list queries emit an empty list.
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

import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.rxjava3.RxRoom;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class PulsateBeaconLogsDao_Impl implements PulsateBeaconLogsDao {
    /**
     * Database that owns the adapter, the delete statement and every transaction opened in this
     * class.
     */
    private final RoomDatabase __db;

    /**
     * Reused for every insert: it acquires a compiled statement, runs bind with the entity,
     * executes it and hands the statement back.
     */
    private final EntityInsertionAdapter<PulsateBeaconLogDBO> __insertionAdapterOfPulsateBeaconLogDBO;

    /**
     * One compiled DELETE shared across calls; each use must acquire it and release it afterwards
     * so the next call gets it back.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeletePulsateBeaconLogs;

    /**
     * Both helper objects are tied to __db here and shared by all later calls on this instance.
     */
    public PulsateBeaconLogsDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPulsateBeaconLogDBO = new EntityInsertionAdapter<PulsateBeaconLogDBO>(__db) {
            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final PulsateBeaconLogDBO entity) {
                // Positions 1 to 9 must follow the column list in createQuery. Each string field
                // that is null is bound as SQL NULL because bindString does not take null.
                if (entity.getBeaconUuid() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getBeaconUuid());
                }
                if (entity.getBeaconMajor() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getBeaconMajor());
                }
                if (entity.getBeaconMinor() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getBeaconMinor());
                }
                if (entity.getBeaconEvent() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getBeaconEvent());
                }
                // beaconEventTime is a primitive long, so it is bound with no null check and the
                // column always receives a value.
                statement.bindLong(5, entity.getBeaconEventTime());
                if (entity.getBeaconEventStatus() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getBeaconEventStatus());
                }
                if (entity.getBeaconEventStatusMessage() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getBeaconEventStatusMessage());
                }
                if (entity.getBeaconEventDetails() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getBeaconEventDetails());
                }
                // logUuid is bound last; getPulsateBeaconLog looks rows up by this column.
                if (entity.getLogUuid() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getLogUuid());
                }
            }

            @Override
            public String createQuery() {
                // OR REPLACE makes an insert that clashes with an existing key replace that row
                // instead of aborting, so saving a log again under the same key leaves one row
                // with the new values.
                return "INSERT OR REPLACE INTO `pulsate_beacon_logs` (`beaconUuid`,`beaconMajor`,`beaconMinor`,`beaconEvent`,`beaconEventTime`,`beaconEventStatus`,`beaconEventStatusMessage`,`beaconEventDetails`,`logUuid`) VALUES (?,?,?,?,?,?,?,?,?)";
            }
        };
        this.__preparedStmtOfDeletePulsateBeaconLogs = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so the whole log table is emptied.
                final String _query = "DELETE FROM pulsate_beacon_logs";
                return _query;
            }
        };
    }

    @Override
    public void insertPulsateBeaconLog(final PulsateBeaconLogDBO pulsateBeaconLogDBO) {
        // Room rejects this blocking call on a thread that already holds a suspending Room
        // transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfPulsateBeaconLogDBO.insert(pulsateBeaconLogDBO);
            // Success is marked only after the insert returns. If the insert throws,
            // endTransaction in the finally rolls back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deletePulsateBeaconLogs() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction opens and released only after it ends,
        // so it comes back to the shared slot even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePulsateBeaconLogs.acquire();
        __db.beginTransaction();
        try {
            // The affected-row count is discarded; deleting from an empty table is not an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeletePulsateBeaconLogs.release(_stmt);
        }
    }

    /**
     * Looks up one log by logUuid; the Single emits that row or fails.
     */
    @Override
    public Single<PulsateBeaconLogDBO> getPulsateBeaconLog(final String logUuid) {
        // A null logUuid is bound as NULL, and logUuid = NULL never matches in SQL, so the Single
        // then fails with EmptyResultSetException.
        final String _sql = "SELECT * FROM pulsate_beacon_logs WHERE logUuid = ?";
        // Pooled query with room for one argument. Binding happens now, when the method is called,
        // not when the Single is subscribed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (logUuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, logUuid);
        }
        return RxRoom.createSingle(new Callable<PulsateBeaconLogDBO>() {
            @Override
            public PulsateBeaconLogDBO call() throws Exception {
                // The cursor is read directly instead of being copied first, and no cancellation
                // signal is passed.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // SELECT * leaves the column order to the table definition, so each index is
                    // found by name; a missing column throws before any row is read.
                    final int _cursorIndexOfBeaconUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconUuid");
                    final int _cursorIndexOfBeaconMajor = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconMajor");
                    final int _cursorIndexOfBeaconMinor = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconMinor");
                    final int _cursorIndexOfBeaconEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEvent");
                    final int _cursorIndexOfBeaconEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventTime");
                    final int _cursorIndexOfBeaconEventStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventStatus");
                    final int _cursorIndexOfBeaconEventStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventStatusMessage");
                    final int _cursorIndexOfBeaconEventDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventDetails");
                    final int _cursorIndexOfLogUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "logUuid");
                    final PulsateBeaconLogDBO _result;
                    // Only the first row is mapped; any further rows with the same logUuid are
                    // ignored.
                    if (_cursor.moveToFirst()) {
                        final String _tmpBeaconUuid;
                        if (_cursor.isNull(_cursorIndexOfBeaconUuid)) {
                            _tmpBeaconUuid = null;
                        } else {
                            _tmpBeaconUuid = _cursor.getString(_cursorIndexOfBeaconUuid);
                        }
                        final String _tmpBeaconMajor;
                        if (_cursor.isNull(_cursorIndexOfBeaconMajor)) {
                            _tmpBeaconMajor = null;
                        } else {
                            _tmpBeaconMajor = _cursor.getString(_cursorIndexOfBeaconMajor);
                        }
                        final String _tmpBeaconMinor;
                        if (_cursor.isNull(_cursorIndexOfBeaconMinor)) {
                            _tmpBeaconMinor = null;
                        } else {
                            _tmpBeaconMinor = _cursor.getString(_cursorIndexOfBeaconMinor);
                        }
                        final String _tmpBeaconEvent;
                        if (_cursor.isNull(_cursorIndexOfBeaconEvent)) {
                            _tmpBeaconEvent = null;
                        } else {
                            _tmpBeaconEvent = _cursor.getString(_cursorIndexOfBeaconEvent);
                        }
                        final long _tmpBeaconEventTime;
                        // beaconEventTime is read with getLong and no null check, matching the
                        // primitive value written on insert.
                        _tmpBeaconEventTime = _cursor.getLong(_cursorIndexOfBeaconEventTime);
                        final String _tmpBeaconEventStatus;
                        if (_cursor.isNull(_cursorIndexOfBeaconEventStatus)) {
                            _tmpBeaconEventStatus = null;
                        } else {
                            _tmpBeaconEventStatus = _cursor.getString(_cursorIndexOfBeaconEventStatus);
                        }
                        final String _tmpBeaconEventStatusMessage;
                        if (_cursor.isNull(_cursorIndexOfBeaconEventStatusMessage)) {
                            _tmpBeaconEventStatusMessage = null;
                        } else {
                            _tmpBeaconEventStatusMessage = _cursor.getString(_cursorIndexOfBeaconEventStatusMessage);
                        }
                        final String _tmpBeaconEventDetails;
                        if (_cursor.isNull(_cursorIndexOfBeaconEventDetails)) {
                            _tmpBeaconEventDetails = null;
                        } else {
                            _tmpBeaconEventDetails = _cursor.getString(_cursorIndexOfBeaconEventDetails);
                        }
                        final String _tmpLogUuid;
                        if (_cursor.isNull(_cursorIndexOfLogUuid)) {
                            _tmpLogUuid = null;
                        } else {
                            _tmpLogUuid = _cursor.getString(_cursorIndexOfLogUuid);
                        }
                        _result = new PulsateBeaconLogDBO(_tmpBeaconUuid, _tmpBeaconMajor, _tmpBeaconMinor, _tmpBeaconEvent, _tmpBeaconEventTime, _tmpBeaconEventStatus, _tmpBeaconEventStatusMessage, _tmpBeaconEventDetails, _tmpLogUuid);
                    } else {
                        _result = null;
                    }
                    // An empty result becomes EmptyResultSetException carrying the SQL text, so
                    // the Single fails instead of emitting null, which RxJava forbids.
                    if(_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    // The close sits in finally, so the cursor is freed both after a mapped row
                    // and after a throw.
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

    /**
     * Returns every stored log. The Single emits a list, which may be empty, and fails only if the
     * query itself throws.
     */
    @Override
    public Single<List<PulsateBeaconLogDBO>> getAllPulsateBeaconLogs() {
        // The explicit column list fixes the cursor order: 0 beaconUuid, 1 beaconMajor, 2
        // beaconMinor, 3 beaconEvent, 4 beaconEventTime, 5 beaconEventStatus, 6
        // beaconEventStatusMessage, 7 beaconEventDetails, 8 logUuid.
        final String _sql = "SELECT `pulsate_beacon_logs`.`beaconUuid` AS `beaconUuid`, `pulsate_beacon_logs`.`beaconMajor` AS `beaconMajor`, `pulsate_beacon_logs`.`beaconMinor` AS `beaconMinor`, `pulsate_beacon_logs`.`beaconEvent` AS `beaconEvent`, `pulsate_beacon_logs`.`beaconEventTime` AS `beaconEventTime`, `pulsate_beacon_logs`.`beaconEventStatus` AS `beaconEventStatus`, `pulsate_beacon_logs`.`beaconEventStatusMessage` AS `beaconEventStatusMessage`, `pulsate_beacon_logs`.`beaconEventDetails` AS `beaconEventDetails`, `pulsate_beacon_logs`.`logUuid` AS `logUuid` FROM pulsate_beacon_logs";
        // There are no arguments, yet the query still comes from the pool and is held until the
        // callable is collected.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return RxRoom.createSingle(new Callable<List<PulsateBeaconLogDBO>>() {
            @Override
            public List<PulsateBeaconLogDBO> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Capacity comes from getCount. An empty table yields an empty list, unlike
                    // the error that the single-row lookup raises.
                    final List<PulsateBeaconLogDBO> _result = new ArrayList<PulsateBeaconLogDBO>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final PulsateBeaconLogDBO _item;
                        final String _tmpBeaconUuid;
                        // The numeric indices below must stay in step with the SELECT list above;
                        // reordering that list without changing them would put values into the
                        // wrong fields.
                        if (_cursor.isNull(0)) {
                            _tmpBeaconUuid = null;
                        } else {
                            _tmpBeaconUuid = _cursor.getString(0);
                        }
                        final String _tmpBeaconMajor;
                        if (_cursor.isNull(1)) {
                            _tmpBeaconMajor = null;
                        } else {
                            _tmpBeaconMajor = _cursor.getString(1);
                        }
                        final String _tmpBeaconMinor;
                        if (_cursor.isNull(2)) {
                            _tmpBeaconMinor = null;
                        } else {
                            _tmpBeaconMinor = _cursor.getString(2);
                        }
                        final String _tmpBeaconEvent;
                        if (_cursor.isNull(3)) {
                            _tmpBeaconEvent = null;
                        } else {
                            _tmpBeaconEvent = _cursor.getString(3);
                        }
                        final long _tmpBeaconEventTime;
                        // Index 4 is the event time, read as a long with no null check.
                        _tmpBeaconEventTime = _cursor.getLong(4);
                        final String _tmpBeaconEventStatus;
                        if (_cursor.isNull(5)) {
                            _tmpBeaconEventStatus = null;
                        } else {
                            _tmpBeaconEventStatus = _cursor.getString(5);
                        }
                        final String _tmpBeaconEventStatusMessage;
                        if (_cursor.isNull(6)) {
                            _tmpBeaconEventStatusMessage = null;
                        } else {
                            _tmpBeaconEventStatusMessage = _cursor.getString(6);
                        }
                        final String _tmpBeaconEventDetails;
                        if (_cursor.isNull(7)) {
                            _tmpBeaconEventDetails = null;
                        } else {
                            _tmpBeaconEventDetails = _cursor.getString(7);
                        }
                        final String _tmpLogUuid;
                        if (_cursor.isNull(8)) {
                            _tmpLogUuid = null;
                        } else {
                            _tmpLogUuid = _cursor.getString(8);
                        }
                        // Constructor arguments follow the same nine-column order used when
                        // binding inserts.
                        _item = new PulsateBeaconLogDBO(_tmpBeaconUuid, _tmpBeaconMajor, _tmpBeaconMinor, _tmpBeaconEvent, _tmpBeaconEventTime, _tmpBeaconEventStatus, _tmpBeaconEventStatusMessage, _tmpBeaconEventDetails, _tmpLogUuid);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // The release happens on collection rather than at the end of call because each
                // new subscription to the Single runs call again on this same bound statement.
                _statement.release();
            }
        });
    }

    @Override
    public Single<List<PulsateBeaconLogDBO>> getPulsateBeaconLogWithStatus(final String status) {
        // A null status is bound as NULL. beaconEventStatus = NULL matches nothing in SQL, so such
        // a call emits an empty list and does not return the rows whose status is NULL.
        final String _sql = "SELECT * FROM pulsate_beacon_logs WHERE beaconEventStatus = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (status == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, status);
        }
        return RxRoom.createSingle(new Callable<List<PulsateBeaconLogDBO>>() {
            @Override
            public List<PulsateBeaconLogDBO> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // SELECT * does not fix the column order, so positions are found by name.
                    final int _cursorIndexOfBeaconUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconUuid");
                    final int _cursorIndexOfBeaconMajor = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconMajor");
                    final int _cursorIndexOfBeaconMinor = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconMinor");
                    final int _cursorIndexOfBeaconEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEvent");
                    final int _cursorIndexOfBeaconEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventTime");
                    final int _cursorIndexOfBeaconEventStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventStatus");
                    final int _cursorIndexOfBeaconEventStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventStatusMessage");
                    final int _cursorIndexOfBeaconEventDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventDetails");
                    final int _cursorIndexOfLogUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "logUuid");
                    // No match gives an empty list; list queries raise no empty-result error,
                    // unlike getPulsateBeaconLog.
                    final List<PulsateBeaconLogDBO> _result = new ArrayList<PulsateBeaconLogDBO>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final PulsateBeaconLogDBO _item;
                        final String _tmpBeaconUuid;
                        if (_cursor.isNull(_cursorIndexOfBeaconUuid)) {
                            _tmpBeaconUuid = null;
                        } else {
                            _tmpBeaconUuid = _cursor.getString(_cursorIndexOfBeaconUuid);
                        }
                        final String _tmpBeaconMajor;
                        if (_cursor.isNull(_cursorIndexOfBeaconMajor)) {
                            _tmpBeaconMajor = null;
                        } else {
                            _tmpBeaconMajor = _cursor.getString(_cursorIndexOfBeaconMajor);
                        }
                        final String _tmpBeaconMinor;
                        if (_cursor.isNull(_cursorIndexOfBeaconMinor)) {
                            _tmpBeaconMinor = null;
                        } else {
                            _tmpBeaconMinor = _cursor.getString(_cursorIndexOfBeaconMinor);
                        }
                        final String _tmpBeaconEvent;
                        if (_cursor.isNull(_cursorIndexOfBeaconEvent)) {
                            _tmpBeaconEvent = null;
                        } else {
                            _tmpBeaconEvent = _cursor.getString(_cursorIndexOfBeaconEvent);
                        }
                        final long _tmpBeaconEventTime;
                        _tmpBeaconEventTime = _cursor.getLong(_cursorIndexOfBeaconEventTime);
                        final String _tmpBeaconEventStatus;
                        if (_cursor.isNull(_cursorIndexOfBeaconEventStatus)) {
                            _tmpBeaconEventStatus = null;
                        } else {
                            _tmpBeaconEventStatus = _cursor.getString(_cursorIndexOfBeaconEventStatus);
                        }
                        final String _tmpBeaconEventStatusMessage;
                        if (_cursor.isNull(_cursorIndexOfBeaconEventStatusMessage)) {
                            _tmpBeaconEventStatusMessage = null;
                        } else {
                            _tmpBeaconEventStatusMessage = _cursor.getString(_cursorIndexOfBeaconEventStatusMessage);
                        }
                        final String _tmpBeaconEventDetails;
                        if (_cursor.isNull(_cursorIndexOfBeaconEventDetails)) {
                            _tmpBeaconEventDetails = null;
                        } else {
                            _tmpBeaconEventDetails = _cursor.getString(_cursorIndexOfBeaconEventDetails);
                        }
                        final String _tmpLogUuid;
                        if (_cursor.isNull(_cursorIndexOfLogUuid)) {
                            _tmpLogUuid = null;
                        } else {
                            _tmpLogUuid = _cursor.getString(_cursorIndexOfLogUuid);
                        }
                        _item = new PulsateBeaconLogDBO(_tmpBeaconUuid, _tmpBeaconMajor, _tmpBeaconMinor, _tmpBeaconEvent, _tmpBeaconEventTime, _tmpBeaconEventStatus, _tmpBeaconEventStatusMessage, _tmpBeaconEventDetails, _tmpLogUuid);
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
    public Single<List<PulsateBeaconLogDBO>> getPulsateBeaconLogsWithSearch(final String search) {
        // A row matches when any of eight columns is LIKE the term; logUuid is not searched. UPPER
        // on both sides keeps letter case out of the comparison, and UPPER on the integer
        // beaconEventTime compares its text form. The term is the whole pattern, so substring
        // matching needs % in it: '%ab%' becomes '%AB%' and matches a beaconUuid of 'xAByz', whose
        // upper form is 'XABYZ'.
        final String _sql = "SELECT * FROM pulsate_beacon_logs WHERE UPPER(beaconUuid) LIKE UPPER(?) OR UPPER(beaconMajor) LIKE UPPER(?) OR UPPER(beaconMinor) LIKE UPPER(?) OR UPPER(beaconEvent) LIKE UPPER(?) OR UPPER(beaconEventTime) LIKE UPPER(?) OR UPPER(beaconEventStatus) LIKE UPPER(?) OR UPPER(beaconEventStatusMessage) LIKE UPPER(?) OR UPPER(beaconEventDetails) LIKE UPPER(?)";
        // Eight slots, one for each placeholder in the SQL above.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
        // The same search term is bound to each of the eight placeholders.
        int _argIndex = 1;
        // A null search is bound as NULL in every slot. LIKE NULL yields NULL, so no row matches
        // and the list is empty.
        if (search == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, search);
        }
        _argIndex = 2;
        if (search == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, search);
        }
        _argIndex = 3;
        if (search == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, search);
        }
        _argIndex = 4;
        if (search == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, search);
        }
        _argIndex = 5;
        if (search == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, search);
        }
        _argIndex = 6;
        if (search == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, search);
        }
        _argIndex = 7;
        if (search == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, search);
        }
        _argIndex = 8;
        if (search == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, search);
        }
        // All eight bindings are set before this Single is built, so the term stays fixed for
        // every subscription.
        return RxRoom.createSingle(new Callable<List<PulsateBeaconLogDBO>>() {
            @Override
            public List<PulsateBeaconLogDBO> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfBeaconUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconUuid");
                    final int _cursorIndexOfBeaconMajor = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconMajor");
                    final int _cursorIndexOfBeaconMinor = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconMinor");
                    final int _cursorIndexOfBeaconEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEvent");
                    final int _cursorIndexOfBeaconEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventTime");
                    final int _cursorIndexOfBeaconEventStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventStatus");
                    final int _cursorIndexOfBeaconEventStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventStatusMessage");
                    final int _cursorIndexOfBeaconEventDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventDetails");
                    final int _cursorIndexOfLogUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "logUuid");
                    // The query has no ORDER BY, so rows come out in whatever order SQLite reads
                    // them.
                    final List<PulsateBeaconLogDBO> _result = new ArrayList<PulsateBeaconLogDBO>(_cursor.getCount());
                    // Each row is fully copied into a new DBO before the cursor moves, because the
                    // cursor is closed when call returns.
                    while (_cursor.moveToNext()) {
                        final PulsateBeaconLogDBO _item;
                        final String _tmpBeaconUuid;
                        if (_cursor.isNull(_cursorIndexOfBeaconUuid)) {
                            _tmpBeaconUuid = null;
                        } else {
                            _tmpBeaconUuid = _cursor.getString(_cursorIndexOfBeaconUuid);
                        }
                        final String _tmpBeaconMajor;
                        if (_cursor.isNull(_cursorIndexOfBeaconMajor)) {
                            _tmpBeaconMajor = null;
                        } else {
                            _tmpBeaconMajor = _cursor.getString(_cursorIndexOfBeaconMajor);
                        }
                        final String _tmpBeaconMinor;
                        if (_cursor.isNull(_cursorIndexOfBeaconMinor)) {
                            _tmpBeaconMinor = null;
                        } else {
                            _tmpBeaconMinor = _cursor.getString(_cursorIndexOfBeaconMinor);
                        }
                        final String _tmpBeaconEvent;
                        if (_cursor.isNull(_cursorIndexOfBeaconEvent)) {
                            _tmpBeaconEvent = null;
                        } else {
                            _tmpBeaconEvent = _cursor.getString(_cursorIndexOfBeaconEvent);
                        }
                        final long _tmpBeaconEventTime;
                        _tmpBeaconEventTime = _cursor.getLong(_cursorIndexOfBeaconEventTime);
                        final String _tmpBeaconEventStatus;
                        if (_cursor.isNull(_cursorIndexOfBeaconEventStatus)) {
                            _tmpBeaconEventStatus = null;
                        } else {
                            _tmpBeaconEventStatus = _cursor.getString(_cursorIndexOfBeaconEventStatus);
                        }
                        final String _tmpBeaconEventStatusMessage;
                        if (_cursor.isNull(_cursorIndexOfBeaconEventStatusMessage)) {
                            _tmpBeaconEventStatusMessage = null;
                        } else {
                            _tmpBeaconEventStatusMessage = _cursor.getString(_cursorIndexOfBeaconEventStatusMessage);
                        }
                        final String _tmpBeaconEventDetails;
                        if (_cursor.isNull(_cursorIndexOfBeaconEventDetails)) {
                            _tmpBeaconEventDetails = null;
                        } else {
                            _tmpBeaconEventDetails = _cursor.getString(_cursorIndexOfBeaconEventDetails);
                        }
                        final String _tmpLogUuid;
                        if (_cursor.isNull(_cursorIndexOfLogUuid)) {
                            _tmpLogUuid = null;
                        } else {
                            _tmpLogUuid = _cursor.getString(_cursorIndexOfLogUuid);
                        }
                        _item = new PulsateBeaconLogDBO(_tmpBeaconUuid, _tmpBeaconMajor, _tmpBeaconMinor, _tmpBeaconEvent, _tmpBeaconEventTime, _tmpBeaconEventStatus, _tmpBeaconEventStatusMessage, _tmpBeaconEventDetails, _tmpLogUuid);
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

    public static List<Class<?>> getRequiredConverters() {
        // Empty because every column is a String or a long, so no type converters are registered.
        return Collections.emptyList();
    }
}
