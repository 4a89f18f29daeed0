/*
 * Stores and reads beacon rows in two Room SQLite tables, pulsate_beacon and
 * pulsate_active_beacon, on behalf of the PulsateBeaconDao interface. The constructor prepares two
 * insertion adapters and one reusable delete statement, and the write methods use them
 * synchronously inside a database transaction. The read methods bind their argument at once and
 * return RxJava Singles whose Callable runs the query on each subscription. Lookups by uid signal
 * EmptyResultSetException when nothing matches, while the list queries emit an empty list. Each
 * write method first asserts that it is not running inside a suspending transaction.
 */
package com.obvora.internal.data.room.beacon;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.rxjava3.EmptyResultSetException;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.rxjava3.core.Single;

import com.obvora.internal.data.room.beacon.models.PulsateActiveBeaconDBO;
import com.obvora.internal.data.room.beacon.models.PulsateBeaconDBO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class PulsateBeaconDao_Impl implements PulsateBeaconDao {
    /**
     * The one database every adapter, statement and query in this class runs against.
     */
    private final RoomDatabase db;

    /**
     * Built once and reused for every insertActiveBeacon call; INSERT OR REPLACE makes a row that
     * collides with an existing row on a unique or primary key replace it instead of failing.
     */
    private final EntityInsertionAdapter<PulsateActiveBeaconDBO> activeBeaconInsertionAdapter;

    private final EntityInsertionAdapter<PulsateBeaconDBO> beaconInsertionAdapter;

    /**
     * Pooled statement: acquire hands out a compiled statement and release returns it, so each use
     * must pair the two, as deleteAllBeacons does in its finally block.
     */
    private final SharedSQLiteStatement deleteAllBeaconsStatement;

    public PulsateBeaconDao_Impl(RoomDatabase __db) {
        this.db = __db;
        this.activeBeaconInsertionAdapter = new EntityInsertionAdapter<PulsateActiveBeaconDBO>(__db) {
            @Override
            public String createQuery() {
                // The column list fixes the placeholder positions that bind uses: id1 is 1, id2 is
                // 2, id3 is 3, event is 4, uid is 5 and time_millis is 6.
                return "INSERT OR REPLACE INTO `pulsate_active_beacon` (`id1`,`id2`,`id3`,`event`,`uid`,`time_millis`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PulsateActiveBeaconDBO value) {
                // Every nullable String field goes through the same branch, with bindNull when the
                // value is absent and bindString otherwise, so a missing field is stored as SQL
                // NULL.
                if (value.getId1() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId1());
                }
                if (value.getId2() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getId2());
                }
                if (value.getId3() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getId3());
                }
                if (value.getEvent() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getEvent());
                }
                if (value.getUid() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getUid());
                }
                // time_millis comes from a primitive long, so it has no null branch and is always
                // bound.
                statement.bindLong(6, value.getTime_millis());
            }
        };
        this.beaconInsertionAdapter = new EntityInsertionAdapter<PulsateBeaconDBO>(__db) {
            @Override
            public String createQuery() {
                // Placeholders 1 to 4 map to uuid, major, minor and uid, the order the bind method
                // below follows.
                return "INSERT OR REPLACE INTO `pulsate_beacon` (`uuid`,`major`,`minor`,`uid`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PulsateBeaconDBO value) {
                if (value.getUuid() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getUuid());
                }
                if (value.getMajor() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getMajor());
                }
                if (value.getMinor() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getMinor());
                }
                if (value.getUid() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getUid());
                }
            }
        };
        // The SQL text never changes between calls, so one compiled statement can be shared by all
        // deleteAllBeacons calls.
        this.deleteAllBeaconsStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM pulsate_beacon";
            }
        };
    }

    @Override
    public void insertActiveBeacon(PulsateActiveBeaconDBO beacon) {
        // Fails fast if called inside a suspending transaction, where this blocking transaction
        // could not join correctly.
        this.db.assertNotSuspendingTransaction();
        // setTransactionSuccessful is reached only if the insert did not throw; endTransaction in
        // finally then commits a transaction marked successful and rolls back any other.
        this.db.beginTransaction();
        try {
            this.activeBeaconInsertionAdapter.insert(beacon);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void deleteAllBeacons() {
        this.db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction starts and released in finally after it
        // ends, so it returns to the pool even when the delete throws.
        SupportSQLiteStatement _stmt = this.deleteAllBeaconsStatement.acquire();
        this.db.beginTransaction();
        try {
            // The number of deleted rows is ignored; deleting from an already empty table simply
            // commits.
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteAllBeaconsStatement.release(_stmt);
        }
    }

    @Override
    public void insertBeacons(List<PulsateBeaconDBO> beacons) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // The whole list is inserted in one transaction, so a failure on any row rolls back
            // every row from this call; an empty list commits without writing.
            this.beaconInsertionAdapter.insert(beacons);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public Single<PulsateBeaconDBO> getBeacon(String uid) {
        // The query and its argument are bound now, when getBeacon is called, not when the Single
        // is subscribed. A null uid binds NULL, and since uid=NULL is never true in SQL, it
        // matches no row and ends in EmptyResultSetException.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM pulsate_beacon WHERE uid=?", 1);
        if (uid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, uid);
        }
        // The Callable runs once per subscription, so subscribing to the same Single twice reruns
        // the query with the same bound uid.
        return RxRoom.createSingle(new Callable<PulsateBeaconDBO>() {
            @Override
            public PulsateBeaconDBO call() throws Exception {
                PulsateBeaconDBO _result = null;
                final Cursor _cursor = DBUtil.query(PulsateBeaconDao_Impl.this.db, _statement, false, null);
                try {
                    // SELECT * leaves column order to the table definition, so indexes are looked
                    // up by name; a missing column throws before any row is read.
                    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfMajor = CursorUtil.getColumnIndexOrThrow(_cursor, "major");
                    final int _cursorIndexOfMinor = CursorUtil.getColumnIndexOrThrow(_cursor, "minor");
                    final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
                    // Only the first row is read; if several rows share the uid, the rest are
                    // ignored.
                    if (_cursor.moveToFirst()) {
                        final String _tmpUuid;
                        if (_cursor.isNull(_cursorIndexOfUuid)) {
                            _tmpUuid = null;
                        } else {
                            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                        }
                        final String _tmpMajor;
                        if (_cursor.isNull(_cursorIndexOfMajor)) {
                            _tmpMajor = null;
                        } else {
                            _tmpMajor = _cursor.getString(_cursorIndexOfMajor);
                        }
                        final String _tmpMinor;
                        if (_cursor.isNull(_cursorIndexOfMinor)) {
                            _tmpMinor = null;
                        } else {
                            _tmpMinor = _cursor.getString(_cursorIndexOfMinor);
                        }
                        final String _tmpUid;
                        if (_cursor.isNull(_cursorIndexOfUid)) {
                            _tmpUid = null;
                        } else {
                            _tmpUid = _cursor.getString(_cursorIndexOfUid);
                        }
                        _result = new PulsateBeaconDBO(_tmpUuid, _tmpMajor, _tmpMinor, _tmpUid);
                    }
                    // _result stays null only when the query returned no rows, and that case
                    // becomes an error on the Single because a Single cannot emit null.
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    // The cursor is closed in finally, both on success and when
                    // EmptyResultSetException or a column lookup error is thrown.
                    _cursor.close();
                }
            }

            // The pooled query is returned to Room only when this Callable is finalized, which
            // keeps the bound statement valid for every resubscription until then.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Single<List<PulsateBeaconDBO>> getAllBeacons() {
        // Explicit column aliases fix the result order, so the indexes below can be the constants
        // 0 to 3 instead of name lookups.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `pulsate_beacon`.`uuid` AS `uuid`, `pulsate_beacon`.`major` AS `major`, `pulsate_beacon`.`minor` AS `minor`, `pulsate_beacon`.`uid` AS `uid` FROM pulsate_beacon", 0);
        return RxRoom.createSingle(new Callable<List<PulsateBeaconDBO>>() {
            @Override
            public List<PulsateBeaconDBO> call() throws Exception {
                final Cursor _cursor = DBUtil.query(PulsateBeaconDao_Impl.this.db, _statement, false, null);
                try {
                    final int _cursorIndexOfUuid = 0;
                    final int _cursorIndexOfMajor = 1;
                    final int _cursorIndexOfMinor = 2;
                    final int _cursorIndexOfUid = 3;
                    // The list is pre-sized from the row count; zero rows gives an empty list
                    // rather than an error.
                    final List<PulsateBeaconDBO> _result = new ArrayList<PulsateBeaconDBO>(_cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits each row
                    // exactly once and stops after the last.
                    while (_cursor.moveToNext()) {
                        final PulsateBeaconDBO _item;
                        final String _tmpUuid;
                        if (_cursor.isNull(_cursorIndexOfUuid)) {
                            _tmpUuid = null;
                        } else {
                            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                        }
                        final String _tmpMajor;
                        if (_cursor.isNull(_cursorIndexOfMajor)) {
                            _tmpMajor = null;
                        } else {
                            _tmpMajor = _cursor.getString(_cursorIndexOfMajor);
                        }
                        final String _tmpMinor;
                        if (_cursor.isNull(_cursorIndexOfMinor)) {
                            _tmpMinor = null;
                        } else {
                            _tmpMinor = _cursor.getString(_cursorIndexOfMinor);
                        }
                        final String _tmpUid;
                        if (_cursor.isNull(_cursorIndexOfUid)) {
                            _tmpUid = null;
                        } else {
                            _tmpUid = _cursor.getString(_cursorIndexOfUid);
                        }
                        // Each row becomes its own PulsateBeaconDBO, keeping NULL columns as null
                        // Strings.
                        _item = new PulsateBeaconDBO(_tmpUuid, _tmpMajor, _tmpMinor, _tmpUid);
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
    public Single<PulsateActiveBeaconDBO> getActiveBeacon(String uid) {
        // Same pattern as getBeacon but on pulsate_active_beacon: bound at call time, and a null
        // uid matches nothing and leads to EmptyResultSetException.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM pulsate_active_beacon WHERE uid=?", 1);
        if (uid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, uid);
        }
        return RxRoom.createSingle(new Callable<PulsateActiveBeaconDBO>() {
            @Override
            public PulsateActiveBeaconDBO call() throws Exception {
                PulsateActiveBeaconDBO _result = null;
                final Cursor _cursor = DBUtil.query(PulsateBeaconDao_Impl.this.db, _statement, false, null);
                try {
                    // Looked up by name because SELECT * does not fix column positions.
                    final int _cursorIndexOfId1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id1");
                    final int _cursorIndexOfId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "id2");
                    final int _cursorIndexOfId3 = CursorUtil.getColumnIndexOrThrow(_cursor, "id3");
                    final int _cursorIndexOfEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "event");
                    final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
                    final int _cursorIndexOfTimeMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "time_millis");
                    // Only the first matching row is mapped; later rows with the same uid are
                    // ignored.
                    if (_cursor.moveToFirst()) {
                        final String _tmpId1;
                        if (_cursor.isNull(_cursorIndexOfId1)) {
                            _tmpId1 = null;
                        } else {
                            _tmpId1 = _cursor.getString(_cursorIndexOfId1);
                        }
                        final String _tmpId2;
                        if (_cursor.isNull(_cursorIndexOfId2)) {
                            _tmpId2 = null;
                        } else {
                            _tmpId2 = _cursor.getString(_cursorIndexOfId2);
                        }
                        final String _tmpId3;
                        if (_cursor.isNull(_cursorIndexOfId3)) {
                            _tmpId3 = null;
                        } else {
                            _tmpId3 = _cursor.getString(_cursorIndexOfId3);
                        }
                        final String _tmpEvent;
                        if (_cursor.isNull(_cursorIndexOfEvent)) {
                            _tmpEvent = null;
                        } else {
                            _tmpEvent = _cursor.getString(_cursorIndexOfEvent);
                        }
                        final String _tmpUid;
                        if (_cursor.isNull(_cursorIndexOfUid)) {
                            _tmpUid = null;
                        } else {
                            _tmpUid = _cursor.getString(_cursorIndexOfUid);
                        }
                        final long _tmpTime_millis;
                        // Read without a null check because the field is a primitive long.
                        _tmpTime_millis = _cursor.getLong(_cursorIndexOfTimeMillis);
                        _result = new PulsateActiveBeaconDBO(_tmpId1, _tmpId2, _tmpId3, _tmpEvent, _tmpUid, _tmpTime_millis);
                    }
                    // An empty result is reported as EmptyResultSetException carrying the SQL
                    // text.
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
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
    public Single<List<PulsateActiveBeaconDBO>> getAllActiveBeacons() {
        // Aliased columns fix the order, so the indexes below are the constants 0 to 5, matching
        // id1 through time_millis.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `pulsate_active_beacon`.`id1` AS `id1`, `pulsate_active_beacon`.`id2` AS `id2`, `pulsate_active_beacon`.`id3` AS `id3`, `pulsate_active_beacon`.`event` AS `event`, `pulsate_active_beacon`.`uid` AS `uid`, `pulsate_active_beacon`.`time_millis` AS `time_millis` FROM pulsate_active_beacon", 0);
        return RxRoom.createSingle(new Callable<List<PulsateActiveBeaconDBO>>() {
            @Override
            public List<PulsateActiveBeaconDBO> call() throws Exception {
                final Cursor _cursor = DBUtil.query(PulsateBeaconDao_Impl.this.db, _statement, false, null);
                try {
                    final int _cursorIndexOfId1 = 0;
                    final int _cursorIndexOfId2 = 1;
                    final int _cursorIndexOfId3 = 2;
                    final int _cursorIndexOfEvent = 3;
                    final int _cursorIndexOfUid = 4;
                    final int _cursorIndexOfTimeMillis = 5;
                    // Pre-sized from the row count; an empty table yields an empty list.
                    final List<PulsateActiveBeaconDBO> _result = new ArrayList<PulsateActiveBeaconDBO>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final PulsateActiveBeaconDBO _item;
                        final String _tmpId1;
                        if (_cursor.isNull(_cursorIndexOfId1)) {
                            _tmpId1 = null;
                        } else {
                            _tmpId1 = _cursor.getString(_cursorIndexOfId1);
                        }
                        final String _tmpId2;
                        if (_cursor.isNull(_cursorIndexOfId2)) {
                            _tmpId2 = null;
                        } else {
                            _tmpId2 = _cursor.getString(_cursorIndexOfId2);
                        }
                        final String _tmpId3;
                        if (_cursor.isNull(_cursorIndexOfId3)) {
                            _tmpId3 = null;
                        } else {
                            _tmpId3 = _cursor.getString(_cursorIndexOfId3);
                        }
                        final String _tmpEvent;
                        if (_cursor.isNull(_cursorIndexOfEvent)) {
                            _tmpEvent = null;
                        } else {
                            _tmpEvent = _cursor.getString(_cursorIndexOfEvent);
                        }
                        final String _tmpUid;
                        if (_cursor.isNull(_cursorIndexOfUid)) {
                            _tmpUid = null;
                        } else {
                            _tmpUid = _cursor.getString(_cursorIndexOfUid);
                        }
                        final long _tmpTime_millis;
                        // As in getActiveBeacon, time_millis is read as a plain long with no null
                        // branch.
                        _tmpTime_millis = _cursor.getLong(_cursorIndexOfTimeMillis);
                        _item = new PulsateActiveBeaconDBO(_tmpId1, _tmpId2, _tmpId3, _tmpEvent, _tmpUid, _tmpTime_millis);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // Returns the pooled query to Room when the Callable is finalized, not after each
                // run.
                _statement.release();
            }
        });
    }

    /**
     * Returns an empty list: every column in this class is bound and read as a plain String or
     * long, so no converter classes are required.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
