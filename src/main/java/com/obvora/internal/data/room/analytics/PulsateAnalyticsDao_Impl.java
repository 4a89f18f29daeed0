/*
 * Runs the screen-record operations against the pulsate_screen_record table through a
 * RoomDatabase. The constructor builds two helpers: one holds the insert SQL and a field binder,
 * the other holds the delete. Both writes run inside a transaction that is marked successful only
 * after the statement returns without throwing. The read builds its SELECT statement at once but
 * puts the query inside a Callable, so no rows are fetched until that callable's call method runs.
 */
package com.obvora.internal.data.room.analytics;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import cf.n_2;

import com.obvora.internal.data.room.analytics.models.PulsateScreenRecordDBO;

import f1.e_2;
import f1.o_2;
import f1.s_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import k1.f_2;

public final class PulsateAnalyticsDao_Impl implements PulsateAnalyticsDao {
  private final RoomDatabase __db;

  private final e_2<PulsateScreenRecordDBO> __insertionAdapterOfPulsateScreenRecordDBO;

  private final s_2 __preparedStmtOfDeleteAllScreenRecords;

  public PulsateAnalyticsDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPulsateScreenRecordDBO = new e_2<PulsateScreenRecordDBO>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a new row that clashes with an existing row on a unique constraint
        // replaces that row instead of failing.
        return "INSERT OR REPLACE INTO `pulsate_screen_record` (`uid`,`name`,`startAt`,`endAt`,`timeSpent`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(final f_2 statement,
          final PulsateScreenRecordDBO entity) {
        // Each field goes to the placeholder whose position matches its column in the INSERT list
        // (uid 1, name 2, startAt 3, endAt 4, timeSpent 5), and bindNull is used whenever the
        // boxed value is null.
        if (entity.uid == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.uid);
        }
        if (entity.name == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.name);
        }
        if (entity.startAt == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.startAt);
        }
        if (entity.endAt == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.endAt);
        }
        if (entity.timeSpent == null) {
          statement.bindNull(5);
        } else {
          statement.bindDouble(5, entity.timeSpent);
        }
      }
    };
    this.__preparedStmtOfDeleteAllScreenRecords = new s_2(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pulsate_screen_record";
        return _query;
      }
    };
  }

  @Override
  public void insertScreenRecord(final PulsateScreenRecordDBO model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPulsateScreenRecordDBO.insert(model);
      // Marking success before endTransaction is what commits the write; if insert throws, this
      // line is skipped and ending the transaction in finally rolls it back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllScreenRecords() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction opens and released in finally after it
    // ends, so the release runs whether or not the delete throws.
    final f_2 _stmt = __preparedStmtOfDeleteAllScreenRecords.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllScreenRecords.release(_stmt);
    }
  }

  @Override
  public n_2<List<PulsateScreenRecordDBO>> getAllScreenRecords() {
    final String _sql = "SELECT `pulsate_screen_record`.`uid` AS `uid`, `pulsate_screen_record`.`name` AS `name`, `pulsate_screen_record`.`startAt` AS `startAt`, `pulsate_screen_record`.`endAt` AS `endAt`, `pulsate_screen_record`.`timeSpent` AS `timeSpent` FROM pulsate_screen_record";
    final o_2 _statement = o_2.f(0, _sql);
    return h1.b_2.a(new Callable<List<PulsateScreenRecordDBO>>() {
      @Override
      public List<PulsateScreenRecordDBO> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          // The list is sized to the cursor's row count, so an empty table gives an empty list,
          // not null.
          final List<PulsateScreenRecordDBO> _result = new ArrayList<PulsateScreenRecordDBO>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PulsateScreenRecordDBO _item;
            final String _tmpName;
            // Column indexes follow the SELECT order: 0 uid, 1 name, 2 startAt, 3 endAt, 4
            // timeSpent; changing the column list means changing these indexes too.
            if (_cursor.isNull(1)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(1);
            }
            final Long _tmpStartAt;
            if (_cursor.isNull(2)) {
              _tmpStartAt = null;
            } else {
              _tmpStartAt = _cursor.getLong(2);
            }
            final Long _tmpEndAt;
            if (_cursor.isNull(3)) {
              _tmpEndAt = null;
            } else {
              _tmpEndAt = _cursor.getLong(3);
            }
            final Double _tmpTimeSpent;
            if (_cursor.isNull(4)) {
              _tmpTimeSpent = null;
            } else {
              _tmpTimeSpent = _cursor.getDouble(4);
            }
            _item = new PulsateScreenRecordDBO(_tmpName,_tmpStartAt,_tmpEndAt,_tmpTimeSpent);
            // uid is read last and assigned after construction because the constructor takes no
            // uid parameter.
            if (_cursor.isNull(0)) {
              _item.uid = null;
            } else {
              _item.uid = _cursor.getLong(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even if mapping a row throws partway through.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.g();
      }
    });
  }

  /**
   * No converter classes are listed, since every column maps directly to a String, Long or Double
   * field.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
