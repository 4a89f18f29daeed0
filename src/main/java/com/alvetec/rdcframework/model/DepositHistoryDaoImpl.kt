/*
 * Stores and reads TransactionRecord rows in the DepositHistory table for HistoryDao, keyed by
 * member and depositId together. The insert and update adapters, built once in init, bind record
 * properties to columns with different names: label to depositStatus, status to accountNumber,
 * memo to releaseTimestamp, bankName to adminReleaseTimestamp, sequence to items, payee to memo
 * and note to notes. getHistory reads the same columns back into the same properties, so these
 * three mappings must change together. Writes run in writable transactions through
 * performBlocking, while countDeposits uses a read-only connection without a transaction.
 */
package com.alvetec.rdcframework.model

import androidx.lifecycle.LiveData
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import deposit.HistoryDao
import deposit.TransactionRecord
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "RemoveRedundantQualifierName")
public class DepositHistoryDaoImpl(
  __db: RoomDatabase,
) : HistoryDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfTransactionRecord: EntityInsertAdapter<TransactionRecord>

  private val __deleteAdapterOfTransactionRecord: EntityDeleteOrUpdateAdapter<TransactionRecord>

  private val __updateAdapterOfTransactionRecord: EntityDeleteOrUpdateAdapter<TransactionRecord>

  init {
    this.__db = __db
    // INSERT OR REPLACE means a record whose key conflicts with a stored row replaces that row
    // rather than failing.
    this.__insertAdapterOfTransactionRecord = object : EntityInsertAdapter<TransactionRecord>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `DepositHistory` (`member`,`depositId`,`depositStatus`,`accountNumber`,`releaseTimestamp`,`adminReleaseTimestamp`,`items`,`amount`,`memo`,`notes`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: TransactionRecord) {
        statement.bindText(1, entity.member)
        statement.bindLong(2, entity.depositId)
        statement.bindText(3, entity.label)
        statement.bindText(4, entity.status)
        statement.bindText(5, entity.memo)
        val _tmpBankName: String? = entity.bankName
        if (_tmpBankName == null) {
          statement.bindNull(6)
        } else  {
          statement.bindText(6, _tmpBankName)
        }
        // sequence is an Int widened to Long for the items column; getHistory narrows it back with
        // toInt, so any Int value round-trips.
        statement.bindLong(7, entity.sequence.toLong())
        statement.bindDouble(8, entity.amount)
        val _tmpPayee: String? = entity.payee
        if (_tmpPayee == null) {
          statement.bindNull(9)
        } else  {
          statement.bindText(9, _tmpPayee)
        }
        val _tmpNote: String? = entity.note
        if (_tmpNote == null) {
          statement.bindNull(10)
        } else  {
          statement.bindText(10, _tmpNote)
        }
      }
    }
    // Matches on both member and depositId, so only that one deposit's history row is removed.
    this.__deleteAdapterOfTransactionRecord = object :
        EntityDeleteOrUpdateAdapter<TransactionRecord>() {
      protected override fun createQuery(): String =
          "DELETE FROM `DepositHistory` WHERE `member` = ? AND `depositId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: TransactionRecord) {
        statement.bindText(1, entity.member)
        statement.bindLong(2, entity.depositId)
      }
    }
    this.__updateAdapterOfTransactionRecord = object :
        EntityDeleteOrUpdateAdapter<TransactionRecord>() {
      // Positions 11 and 12 repeat member and depositId for the WHERE clause, so the row updated
      // is the one with this record's key. UPDATE OR ABORT undoes the statement's changes on a
      // constraint failure.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `DepositHistory` SET `member` = ?,`depositId` = ?,`depositStatus` = ?,`accountNumber` = ?,`releaseTimestamp` = ?,`adminReleaseTimestamp` = ?,`items` = ?,`amount` = ?,`memo` = ?,`notes` = ? WHERE `member` = ? AND `depositId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: TransactionRecord) {
        statement.bindText(1, entity.member)
        statement.bindLong(2, entity.depositId)
        statement.bindText(3, entity.label)
        statement.bindText(4, entity.status)
        statement.bindText(5, entity.memo)
        val _tmpBankName: String? = entity.bankName
        if (_tmpBankName == null) {
          statement.bindNull(6)
        } else  {
          statement.bindText(6, _tmpBankName)
        }
        statement.bindLong(7, entity.sequence.toLong())
        statement.bindDouble(8, entity.amount)
        val _tmpPayee: String? = entity.payee
        if (_tmpPayee == null) {
          statement.bindNull(9)
        } else  {
          statement.bindText(9, _tmpPayee)
        }
        val _tmpNote: String? = entity.note
        if (_tmpNote == null) {
          statement.bindNull(10)
        } else  {
          statement.bindText(10, _tmpNote)
        }
        statement.bindText(11, entity.member)
        statement.bindLong(12, entity.depositId)
      }
    }
  }

  public override fun clearHistory(): Unit {
    // Writable transaction that removes the history rows of every member.
    performBlocking(__db, false, true) { _connection ->
      val _sql: String = "DELETE FROM DepositHistory"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getHistory(member: String): LiveData<List<TransactionRecord>> {
    // Newest ids come first: stored ids 3, 7 and 5 are returned as 7, 5, 3.
    val _sql: String = "SELECT * FROM DepositHistory WHERE member = ? ORDER BY depositId DESC"
    // The LiveData is re-queried whenever DepositHistory changes. The false flag means each
    // evaluation does not open a transaction, since it runs a single SELECT.
    return __db.invalidationTracker.createLiveData(arrayOf("DepositHistory"), false) {
        _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          _stmt.bindText(_argIndex, member)
          val _columnIndexOfMember: Int = getColumnIndexOrThrow(_stmt, "member")
          val _columnIndexOfDepositId: Int = getColumnIndexOrThrow(_stmt, "depositId")
          // Each index is paired with the property that the insert adapter binds to that column,
          // so a read returns what was written even though column and property names differ.
          val _columnIndexOfLabel: Int = getColumnIndexOrThrow(_stmt, "depositStatus")
          val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "accountNumber")
          val _columnIndexOfMemo: Int = getColumnIndexOrThrow(_stmt, "releaseTimestamp")
          val _columnIndexOfBankName: Int = getColumnIndexOrThrow(_stmt, "adminReleaseTimestamp")
          val _columnIndexOfSequence: Int = getColumnIndexOrThrow(_stmt, "items")
          val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
          val _columnIndexOfPayee: Int = getColumnIndexOrThrow(_stmt, "memo")
          val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "notes")
          val _result: MutableList<TransactionRecord> = mutableListOf<TransactionRecord>()
          while (_stmt.step()) {
            val _item: TransactionRecord
            val _tmpMember: String
            _tmpMember = _stmt.getText(_columnIndexOfMember)
            // Only member goes to the constructor; every other property is assigned after the
            // record is created.
            _item = TransactionRecord(_tmpMember)
            val _tmpDepositId: Long
            _tmpDepositId = _stmt.getLong(_columnIndexOfDepositId)
            _item.depositId = _tmpDepositId
            val _tmpLabel: String
            // depositStatus, accountNumber and releaseTimestamp are read as non-null strings,
            // matching the insert adapter, which binds them with no null branch.
            _tmpLabel = _stmt.getText(_columnIndexOfLabel)
            _item.label = _tmpLabel
            val _tmpStatus: String
            _tmpStatus = _stmt.getText(_columnIndexOfStatus)
            _item.status = _tmpStatus
            val _tmpMemo: String
            _tmpMemo = _stmt.getText(_columnIndexOfMemo)
            _item.memo = _tmpMemo
            val _tmpBankName: String?
            if (_stmt.isNull(_columnIndexOfBankName)) {
              _tmpBankName = null
            } else  {
              _tmpBankName = _stmt.getText(_columnIndexOfBankName)
            }
            _item.bankName = _tmpBankName
            val _tmpSequence: Int
            _tmpSequence = _stmt.getLong(_columnIndexOfSequence).toInt()
            _item.sequence = _tmpSequence
            val _tmpAmount: Double
            _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
            _item.amount = _tmpAmount
            val _tmpPayee: String?
            if (_stmt.isNull(_columnIndexOfPayee)) {
              _tmpPayee = null
            } else  {
              _tmpPayee = _stmt.getText(_columnIndexOfPayee)
            }
            _item.payee = _tmpPayee
            val _tmpNote: String?
            if (_stmt.isNull(_columnIndexOfNote)) {
              _tmpNote = null
            } else  {
              _tmpNote = _stmt.getText(_columnIndexOfNote)
            }
            _item.note = _tmpNote
            _result.add(_item)
          }
          _result
        } finally {
          _stmt.close()
        }
    }
  }

  /**
   * Removes all of the member's history rows, across every depositId.
   */
  public override fun deleteHistory(member: String): Unit {
    performBlocking(__db, false, true) { _connection ->
      val _sql: String = "DELETE FROM DepositHistory WHERE member = ?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, member)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun countDeposits(member: String, depositId: Long): Int {
    // The flags open a read-only connection without a transaction, since the query only reads.
    return performBlocking(__db, true, false) { _connection ->
      val _sql: String = "SELECT COUNT(*) FROM DepositHistory WHERE member = ? AND depositId = ?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, member)
        _argIndex = 2
        _stmt.bindLong(_argIndex, depositId)
        // COUNT(*) always yields one row, so 0 is returned only when step finds no row; the count
        // is narrowed from Long to Int.
        if (_stmt.step()) _stmt.getLong(0).toInt() else 0
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun saveHistory(history: List<TransactionRecord>): Unit {
    // The adapter inserts the records one by one inside this single transaction, so an exception
    // partway rolls back the whole list. An empty list writes nothing.
    performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfTransactionRecord.insert(_connection, history)
    }
  }

  public companion object {
    public fun getRequiredTypeConverters(): List<KClass<*>> = emptyList()
  }
}
