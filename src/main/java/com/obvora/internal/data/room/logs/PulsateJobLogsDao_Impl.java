/*
 * Stores and reads job log records in the `pulsate_job_logs` table through Kotlin suspend
 * functions. Each method takes a `Continuation` and passes a `Callable` to
 * `CoroutinesRoom.execute`, which runs the work off the calling thread and resumes the
 * continuation with the result. The insert and the delete-all run inside a transaction; the read
 * runs outside one and is tied to a cancellation signal. The database, an insertion adapter and a
 * reusable delete statement are shared across calls.
 */
package com.obvora.internal.data.room.logs;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;

import com.obvora.internal.data.room.logs.models.PulsateJobLogDBO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class PulsateJobLogsDao_Impl implements PulsateJobLogsDao {
  private final RoomDatabase __db;

  /**
   * Rebinds one `INSERT OR REPLACE` statement per entity. A row whose key conflicts with an
   * existing one overwrites it.
   */
  private final EntityInsertionAdapter<PulsateJobLogDBO> __insertionAdapterOfPulsateJobLogDBO;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPulsateJobLogs;

  public PulsateJobLogsDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPulsateJobLogDBO = new EntityInsertionAdapter<PulsateJobLogDBO>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `pulsate_job_logs` (`tag`,`message`,`time`,`logDate`,`uid`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final PulsateJobLogDBO entity) {
        if (entity.getTag() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getTag());
        }
        if (entity.getMessage() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getMessage());
        }
        // `time` comes from a primitive getter and is bound without a null check.
        statement.bindLong(3, entity.getTime());
        if (entity.getLogDate() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getLogDate());
        }
        // `uid` is a boxed `Long`, so a null `uid` is stored as SQL NULL at position 5.
        if (entity.getUid() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getUid());
        }
      }
    };
    this.__preparedStmtOfDeleteAllPulsateJobLogs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pulsate_job_logs";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insertPulsateJobLog(final PulsateJobLogDBO pulsateJobLogDBO,
      final Continuation<? super Unit> continuation) {
    // The `true` flag marks this work as transactional, so Room runs it on its transaction
    // executor. Inside the `Callable`, the explicit begin and end still decide commit or rollback.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfPulsateJobLogDBO.insert(pulsateJobLogDBO);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAllPulsateJobLogs(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired inside the `Callable`, so the pooled statement is held only while the coroutine
        // work runs. It is released in `finally` after the transaction ends.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPulsateJobLogs.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllPulsateJobLogs.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getAllPulsateJobLog(final Continuation<? super List<PulsateJobLogDBO>> continuation) {
    final String _sql = "SELECT `pulsate_job_logs`.`tag` AS `tag`, `pulsate_job_logs`.`message` AS `message`, `pulsate_job_logs`.`time` AS `time`, `pulsate_job_logs`.`logDate` AS `logDate`, `pulsate_job_logs`.`uid` AS `uid` FROM pulsate_job_logs";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Cancelling the calling coroutine triggers this signal, which can abort a query that is still
    // running.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The `false` flag runs the read outside a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PulsateJobLogDBO>>() {
      @Override
      public List<PulsateJobLogDBO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<PulsateJobLogDBO> _result = new ArrayList<PulsateJobLogDBO>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PulsateJobLogDBO _item;
            final String _tmpTag;
            if (_cursor.isNull(0)) {
              _tmpTag = null;
            } else {
              _tmpTag = _cursor.getString(0);
            }
            final String _tmpMessage;
            if (_cursor.isNull(1)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(1);
            }
            final long _tmpTime;
            _tmpTime = _cursor.getLong(2);
            final String _tmpLogDate;
            if (_cursor.isNull(3)) {
              _tmpLogDate = null;
            } else {
              _tmpLogDate = _cursor.getString(3);
            }
            // `uid` is read as a nullable `Long` after an `isNull` check, unlike `time`, which is
            // read as a primitive.
            final Long _tmpUid;
            if (_cursor.isNull(4)) {
              _tmpUid = null;
            } else {
              _tmpUid = _cursor.getLong(4);
            }
            _item = new PulsateJobLogDBO(_tmpTag,_tmpMessage,_tmpTime,_tmpLogDate,_tmpUid);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Unlike the RxJava reads in the geofence DAO, this statement is released as soon as the
          // single run ends. Each call acquires its own statement and executes it once.
          _statement.release();
        }
      }
    }, continuation);
  }
}
