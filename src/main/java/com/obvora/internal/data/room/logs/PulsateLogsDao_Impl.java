/*
 * Stores, clears and reads rows of the pulsate_logs table through a RoomDatabase. Inserts go
 * through an EntityInsertionAdapter that binds the five columns and replaces any row that
 * conflicts on a key. Deletes reuse one shared prepared statement. Both writes run synchronously
 * inside their own transaction. The read returns an RxJava Single that runs its query only when
 * subscribed and maps each cursor row back into a PulsateLogDBO.
 */
package com.obvora.internal.data.room.logs;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obvora.internal.data.room.logs.models.PulsateLogDBO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Single;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PulsateLogsDao_Impl implements PulsateLogsDao {
  // The database that owns the transactions, statement pools and queries used by every method
  // below.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PulsateLogDBO> __insertionAdapterOfPulsateLogDBO;

  private final SharedSQLiteStatement __preparedStmtOfDeletePulsateLogs;

  public PulsateLogsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPulsateLogDBO = new EntityInsertionAdapter<PulsateLogDBO>(__db) {
      @Override
      public String createQuery() {
        // The placeholder order here must match the bind indexes below: tag=1, message=2, time=3,
        // logDate=4, uid=5.
        return "INSERT OR REPLACE INTO `pulsate_logs` (`tag`,`message`,`time`,`logDate`,`uid`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateLogDBO value) {
        // Each nullable field is bound as SQL NULL rather than skipped, so all five placeholders
        // are filled on every insert.
        if (value.getTag() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTag());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMessage());
        }
        // time is a primitive long, so it needs no null check and is always bound.
        stmt.bindLong(3, value.getTime());
        if (value.getLogDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLogDate());
        }
        if (value.getUid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getUid());
        }
      }
    };
    // The delete has no arguments, so one compiled statement is acquired and released around each
    // call instead of being rebuilt.
    this.__preparedStmtOfDeletePulsateLogs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pulsate_logs";
        return _query;
      }
    };
  }

  // No type converters are needed, because every column maps to a String or a long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertPulsateLog(final PulsateLogDBO mLogs) {
    // Fails fast if the calling thread holds a suspending transaction, where this blocking write
    // is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPulsateLogDBO.insert(mLogs);
      // Marking success before endTransaction commits the insert; if insert throws, this line is
      // skipped and endTransaction rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePulsateLogs() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released in the finally block,
    // so it goes back to the pool even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePulsateLogs.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePulsateLogs.release(_stmt);
    }
  }

  @Override
  public Single<List<PulsateLogDBO>> getAllPulsateLogsForTag(final String tag) {
    // LIKE lets callers pass patterns such as "geo%" to match several tags; a null tag makes the
    // comparison NULL, so the Single emits an empty list.
    final String _sql = "SELECT * FROM pulsate_logs WHERE tag LIKE ? ORDER BY time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (tag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tag);
    }
    // The Callable runs on every subscription, so each subscriber gets a fresh read; no matching
    // rows gives an empty list, not an error.
    return RxRoom.createSingle(new Callable<List<PulsateLogDBO>>() {
      @Override
      public List<PulsateLogDBO> call() throws Exception {
        // false keeps the cursor unwrapped, and null means the query has no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name because SELECT * fixes no column order; a missing column
          // throws here, before any row is read.
          final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfLogDate = CursorUtil.getColumnIndexOrThrow(_cursor, "logDate");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final List<PulsateLogDBO> _result = new ArrayList<PulsateLogDBO>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PulsateLogDBO _item;
            final String _tmpTag;
            if (_cursor.isNull(_cursorIndexOfTag)) {
              _tmpTag = null;
            } else {
              _tmpTag = _cursor.getString(_cursorIndexOfTag);
            }
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            final String _tmpLogDate;
            if (_cursor.isNull(_cursorIndexOfLogDate)) {
              _tmpLogDate = null;
            } else {
              _tmpLogDate = _cursor.getString(_cursorIndexOfLogDate);
            }
            // uid is boxed as a Long so that a NULL in the database stays null in the object.
            final Long _tmpUid;
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _tmpUid = null;
            } else {
              _tmpUid = _cursor.getLong(_cursorIndexOfUid);
            }
            _item = new PulsateLogDBO(_tmpTag,_tmpMessage,_tmpTime,_tmpLogDate,_tmpUid);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in the finally block, even when mapping a row throws.
          _cursor.close();
        }
      }

      // The pooled query is returned only when the Callable is finalized, so the same Single can
      // be subscribed again and re-run its query.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }
}
