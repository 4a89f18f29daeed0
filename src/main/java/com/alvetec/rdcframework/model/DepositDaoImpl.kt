/*
 * Reads and writes the Deposit table for DepositHandler through Room's SQLite connection API, and
 * builds a DepositBatch from one Deposit row plus its DepositItem rows. The init block builds
 * three adapters once; they hold the insert, delete and update SQL and bind a DepositEntry's
 * fields to numbered parameters. The write methods hand these adapters, or their own statements, a
 * connection inside performBlocking. observeDeposit is the only read path: it scans the member's
 * Deposit rows, fetches their DepositItem rows in one IN query through the private relationship
 * helper, then rewinds to build the batch from the first row. Every method runs against the single
 * RoomDatabase passed to the constructor.
 */
package com.alvetec.rdcframework.model

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.recursiveFetchMap
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import deposit.DepositEntry
import deposit.DepositHandler
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "RemoveRedundantQualifierName")
public class DepositDaoImpl(
  __db: RoomDatabase,
) : DepositHandler() {
  /**
   * Database every method runs against: write methods reach it through performBlocking, and
   * observeDeposit through its invalidation tracker.
   */
  private val __db: RoomDatabase

  private val __insertAdapterOfDepositEntity: EntityInsertAdapter<DepositEntry>

  private val __deleteAdapterOfDepositEntity: EntityDeleteOrUpdateAdapter<DepositEntry>

  private val __updateAdapterOfDepositEntity: EntityDeleteOrUpdateAdapter<DepositEntry>

  init {
    this.__db = __db
    // INSERT OR REPLACE means that saving an entry whose key conflicts with a stored row replaces
    // that row rather than failing. Parameters 3 to 6 are nullable and get bindNull when the field
    // is null, while member and depositId are always bound.
    this.__insertAdapterOfDepositEntity = object : EntityInsertAdapter<DepositEntry>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `Deposit` (`member`,`depositId`,`actionId`,`actionDescription`,`memo`,`notes`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: DepositEntry) {
        statement.bindText(1, entity.member)
        statement.bindLong(2, entity.depositId)
        val _tmpActionId: String? = entity.actionId
        if (_tmpActionId == null) {
          statement.bindNull(3)
        } else  {
          statement.bindText(3, _tmpActionId)
        }
        val _tmpActionDescription: String? = entity.actionDescription
        if (_tmpActionDescription == null) {
          statement.bindNull(4)
        } else  {
          statement.bindText(4, _tmpActionDescription)
        }
        val _tmpMemo: String? = entity.memo
        if (_tmpMemo == null) {
          statement.bindNull(5)
        } else  {
          statement.bindText(5, _tmpMemo)
        }
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(6)
        } else  {
          statement.bindText(6, _tmpNotes)
        }
      }
    }
    // Rows are matched by member alone, so deleting an entry removes every Deposit row with that
    // member, whatever its depositId or other fields hold.
    this.__deleteAdapterOfDepositEntity = object : EntityDeleteOrUpdateAdapter<DepositEntry>() {
      protected override fun createQuery(): String = "DELETE FROM `Deposit` WHERE `member` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DepositEntry) {
        statement.bindText(1, entity.member)
      }
    }
    // Binds member twice, at position 1 for the SET list and at position 7 for the WHERE, so the
    // row rewritten is the one holding the entry's member. UPDATE OR ABORT stops the statement and
    // undoes its changes if a constraint fails.
    this.__updateAdapterOfDepositEntity = object : EntityDeleteOrUpdateAdapter<DepositEntry>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `Deposit` SET `member` = ?,`depositId` = ?,`actionId` = ?,`actionDescription` = ?,`memo` = ?,`notes` = ? WHERE `member` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DepositEntry) {
        statement.bindText(1, entity.member)
        statement.bindLong(2, entity.depositId)
        val _tmpActionId: String? = entity.actionId
        if (_tmpActionId == null) {
          statement.bindNull(3)
        } else  {
          statement.bindText(3, _tmpActionId)
        }
        val _tmpActionDescription: String? = entity.actionDescription
        if (_tmpActionDescription == null) {
          statement.bindNull(4)
        } else  {
          statement.bindText(4, _tmpActionDescription)
        }
        val _tmpMemo: String? = entity.memo
        if (_tmpMemo == null) {
          statement.bindNull(5)
        } else  {
          statement.bindText(5, _tmpMemo)
        }
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(6)
        } else  {
          statement.bindText(6, _tmpNotes)
        }
        statement.bindText(7, entity.member)
      }
    }
  }

  public override fun clearAll(): Unit {
    // Room's flags here are read-only false and in-transaction true, so the delete runs on a
    // writable connection and commits as one unit.
    performBlocking(__db, false, true) { _connection ->
      val _sql: String = "DELETE FROM Deposit"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A single step executes the DELETE. The finally block closes the statement even if step
        // throws.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every Deposit row whose member equals the argument; nothing is read or returned. A
   * member with no rows leaves the table unchanged.
   */
  public override fun loadDeposit(member: String): Unit {
    performBlocking(__db, false, true) { _connection ->
      val _sql: String = "DELETE FROM Deposit WHERE member = ?"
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

  public override fun observeDeposit(member: String): LiveData<DepositBatch> {
    val _sql: String = "SELECT * FROM Deposit WHERE member = ?"
    // The LiveData re-runs whenever Deposit or DepositItem changes, since the batch draws on both
    // tables. The true flag runs each evaluation in one transaction, so the Deposit scan and the
    // item fetch see the same data.
    return __db.invalidationTracker.createLiveData(arrayOf("DepositItem", "Deposit"), true) {
        _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          _stmt.bindText(_argIndex, member)
          val _columnIndexOfMember: Int = getColumnIndexOrThrow(_stmt, "member")
          val _columnIndexOfDepositId: Int = getColumnIndexOrThrow(_stmt, "depositId")
          val _columnIndexOfActionId: Int = getColumnIndexOrThrow(_stmt, "actionId")
          val _columnIndexOfActionDescription: Int = getColumnIndexOrThrow(_stmt,
              "actionDescription")
          val _columnIndexOfMemo: Int = getColumnIndexOrThrow(_stmt, "memo")
          val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
          val _collectionItems: ArrayMap<String, MutableList<DepositItem>> =
              ArrayMap<String, MutableList<DepositItem>>()
          // First pass: put each distinct non-null member into the map with an empty list, so the
          // relationship fetch knows which keys to query. A member seen on several rows is added
          // only once.
          while (_stmt.step()) {
            val _tmpKey: String?
            if (_stmt.isNull(_columnIndexOfMember)) {
              _tmpKey = null
            } else  {
              _tmpKey = _stmt.getText(_columnIndexOfMember)
            }
            if (_tmpKey != null) {
              if (!_collectionItems.containsKey(_tmpKey)) {
                _collectionItems.put(_tmpKey, mutableListOf<DepositItem>())
              }
            }
          }
          // Rewinds the statement so that the second pass starts again at the first row. Without
          // it the cursor would already be past the end and the result would always be null.
          _stmt.reset()
          // Fills each list in the map with the DepositItem rows for its member. An empty map
          // makes this call return at once.
          __fetchRelationshipDepositItemAscomDepositDepositItem(_connection, _collectionItems)
          val _result: DepositBatch?
          if (_stmt.step()) {
            // A row with every column NULL yields a null session rather than a DepositEntry.
            // Otherwise member and depositId are read directly, and the four text columns map SQL
            // NULL to null.
            val _tmpSession: DepositEntry?
            val _isNullSession: Boolean = _stmt.isNull(_columnIndexOfMember) &&
                _stmt.isNull(_columnIndexOfDepositId) && _stmt.isNull(_columnIndexOfActionId) &&
                _stmt.isNull(_columnIndexOfActionDescription) && _stmt.isNull(_columnIndexOfMemo) &&
                _stmt.isNull(_columnIndexOfNotes)
            if (_isNullSession) {
              _tmpSession = null
            } else  {
              val _tmpMember: String
              _tmpMember = _stmt.getText(_columnIndexOfMember)
              val _tmpDepositId: Long
              _tmpDepositId = _stmt.getLong(_columnIndexOfDepositId)
              val _tmpActionId: String?
              if (_stmt.isNull(_columnIndexOfActionId)) {
                _tmpActionId = null
              } else  {
                _tmpActionId = _stmt.getText(_columnIndexOfActionId)
              }
              val _tmpActionDescription: String?
              if (_stmt.isNull(_columnIndexOfActionDescription)) {
                _tmpActionDescription = null
              } else  {
                _tmpActionDescription = _stmt.getText(_columnIndexOfActionDescription)
              }
              val _tmpMemo: String?
              if (_stmt.isNull(_columnIndexOfMemo)) {
                _tmpMemo = null
              } else  {
                _tmpMemo = _stmt.getText(_columnIndexOfMemo)
              }
              val _tmpNotes: String?
              if (_stmt.isNull(_columnIndexOfNotes)) {
                _tmpNotes = null
              } else  {
                _tmpNotes = _stmt.getText(_columnIndexOfNotes)
              }
              _tmpSession =
                  DepositEntry(_tmpMember,_tmpDepositId,_tmpActionId,_tmpActionDescription,_tmpMemo,_tmpNotes)
            }
            val _tmpItemsCollection: MutableList<DepositItem>
            val _tmpKey: String?
            if (_stmt.isNull(_columnIndexOfMember)) {
              _tmpKey = null
            } else  {
              _tmpKey = _stmt.getText(_columnIndexOfMember)
            }
            if (_tmpKey != null) {
              // getValue cannot miss here, because the first pass put every non-null member into
              // the map. A null member gets a fresh empty list instead.
              _tmpItemsCollection = _collectionItems.getValue(_tmpKey)
            } else  {
              _tmpItemsCollection = mutableListOf<DepositItem>()
            }
            // The batch is created empty and then filled, so its session may be null while items
            // is still a list.
            val _tmpDepositBatch: DepositBatch = DepositBatch()
            _tmpDepositBatch.session = _tmpSession
            _tmpDepositBatch.items = _tmpItemsCollection
            _result = _tmpDepositBatch
          } else  {
            _result = null
          }
          _result
        } finally {
          _stmt.close()
        }
    }
  }

  public override fun saveDeposit(deposit: DepositEntry): Unit {
    // Runs in a writable transaction; the adapter prepares its INSERT OR REPLACE statement and
    // binds this entry.
    performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfDepositEntity.insert(_connection, deposit)
    }
  }

  /**
   * Creates a Deposit row with depositId 0 and NULL optional columns, then reports whether a row
   * was actually inserted. If a constraint conflict makes INSERT OR IGNORE skip the row, nothing
   * changes and false is returned.
   */
  public override fun startDeposit(member: String): Boolean = performBlocking(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("INSERT OR IGNORE INTO `Deposit` (`member`,`depositId`) VALUES (?,0)")
    try {
      _stmt.bindText(1, member)
      _stmt.step()
    } finally {
      _stmt.close()
    }
    // changes() reports the rows changed by the latest INSERT, UPDATE or DELETE on this
    // connection, so it must run straight after the insert and on the same connection. It gives 1
    // after a real insert and 0 after an ignored one.
    val _changes: SQLiteStatement = _connection.prepare("SELECT changes()")
    try {
      // If step yields no row, the result is also false.
      _changes.step() && _changes.getLong(0) > 0
    } finally {
      _changes.close()
    }
  }

  public override fun deleteDeposit(deposit: DepositEntry): Unit {
    performBlocking(__db, false, true) { _connection ->
      __deleteAdapterOfDepositEntity.handle(_connection, deposit)
    }
  }

  public override fun updateDeposit(deposit: DepositEntry): Unit {
    // If no row holds this entry's member, the update changes nothing and raises no error; the row
    // count from handle is not used.
    performBlocking(__db, false, true) { _connection ->
      __updateAdapterOfDepositEntity.handle(_connection, deposit)
    }
  }

  /**
   * Groups DepositItem rows under the member keys of _map by appending them to the lists already
   * there. Keys with no items keep their empty lists, and rows whose member is not a key are
   * skipped.
   */
  private fun __fetchRelationshipDepositItemAscomDepositDepositItem(_connection: SQLiteConnection,
      _map: MutableMap<String, MutableList<DepositItem>>): Unit {
    val __mapKeySet: MutableSet<String> = _map.keys
    // With no keys there is no IN list to build, so the query is skipped.
    if (__mapKeySet.isEmpty()) {
      return
    }
    // Large key sets are fetched in chunks to stay within SQLite's bound-parameter limit
    if (_map.size > 999) {
      // With 1,500 keys the map is handed back as smaller sub-maps that each fit under the limit.
      // This method is called again for each sub-map and takes the placeholder path below.
      recursiveFetchMap(_map, true) { _tmpMap ->
        __fetchRelationshipDepositItemAscomDepositDepositItem(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `member`,`itemId`,`micrAuxOnUs`,`micrRouting`,`micrField4`,`micrAccount`,`micrTrancode`,`amount`,`amountCAR`,`frontHash`,`backHash`,`widthFront`,`heightFront`,`widthBack`,`heightBack`,`resultsFront`,`resultsBack` FROM `DepositItem` WHERE `member` IN (")
    val _inputSize: Int = __mapKeySet.size
    // Adds one ? per key, so keys {a, b, c} end the SQL with IN (?,?,?). The loop below binds the
    // keys in key-set iteration order, starting at index 1.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    var _argIndex: Int = 1
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    for (_item: String in __mapKeySet) {
      _stmt.bindText(_argIndex, _item)
      _argIndex++
    }
    try {
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "member")
      // If the result has no member column, the rows cannot be keyed, so the lists are left as
      // they are.
      if (_itemKeyIndex == -1) {
        return
      }
      // These indices follow the fixed order of the SELECT list built above, with member at 0.
      // Adding or reordering columns there means changing them here.
      val _cursorIndexOfItemId: Int = 1
      val _cursorIndexOfMicrAuxOnUs: Int = 2
      val _cursorIndexOfMicrRouting: Int = 3
      val _cursorIndexOfMicrField4: Int = 4
      val _cursorIndexOfMicrAccount: Int = 5
      val _cursorIndexOfMicrTrancode: Int = 6
      val _cursorIndexOfAmount: Int = 7
      val _cursorIndexOfAmountCAR: Int = 8
      val _cursorIndexOfFrontHash: Int = 9
      val _cursorIndexOfBackHash: Int = 10
      val _cursorIndexOfWidthFront: Int = 11
      val _cursorIndexOfHeightFront: Int = 12
      val _cursorIndexOfWidthBack: Int = 13
      val _cursorIndexOfHeightBack: Int = 14
      val _cursorIndexOfResultsFront: Int = 15
      val _cursorIndexOfResultsBack: Int = 16
      while (_stmt.step()) {
        val _tmpKey: String
        _tmpKey = _stmt.getText(_itemKeyIndex)
        // Rows for members not in the map are skipped.
        val _tmpRelation: MutableList<DepositItem>? = _map.get(_tmpKey)
        if (_tmpRelation != null) {
          val _item_1: DepositItem
          val _tmpMember: String
          _tmpMember = _stmt.getText(0)
          val _tmpItemId: Long
          _tmpItemId = _stmt.getLong(_cursorIndexOfItemId)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_cursorIndexOfAmount)
          val _tmpAmountCAR: Double
          _tmpAmountCAR = _stmt.getDouble(_cursorIndexOfAmountCAR)
          // The constructor takes member, itemId, amount and amountCAR; every other column is
          // applied afterward through setters.
          _item_1 = DepositItem(_tmpMember,_tmpItemId,_tmpAmount,_tmpAmountCAR)
          val _tmpMicrAuxOnUs: String?
          if (_stmt.isNull(_cursorIndexOfMicrAuxOnUs)) {
            _tmpMicrAuxOnUs = null
          } else  {
            _tmpMicrAuxOnUs = _stmt.getText(_cursorIndexOfMicrAuxOnUs)
          }
          _item_1.setMicrAuxOnUs(_tmpMicrAuxOnUs)
          val _tmpMicrRouting: String?
          if (_stmt.isNull(_cursorIndexOfMicrRouting)) {
            _tmpMicrRouting = null
          } else  {
            _tmpMicrRouting = _stmt.getText(_cursorIndexOfMicrRouting)
          }
          _item_1.setMicrRouting(_tmpMicrRouting)
          val _tmpMicrField4: String?
          if (_stmt.isNull(_cursorIndexOfMicrField4)) {
            _tmpMicrField4 = null
          } else  {
            _tmpMicrField4 = _stmt.getText(_cursorIndexOfMicrField4)
          }
          _item_1.setMicrField4(_tmpMicrField4)
          val _tmpMicrAccount: String?
          if (_stmt.isNull(_cursorIndexOfMicrAccount)) {
            _tmpMicrAccount = null
          } else  {
            _tmpMicrAccount = _stmt.getText(_cursorIndexOfMicrAccount)
          }
          _item_1.setMicrAccount(_tmpMicrAccount)
          val _tmpMicrTrancode: String?
          if (_stmt.isNull(_cursorIndexOfMicrTrancode)) {
            _tmpMicrTrancode = null
          } else  {
            _tmpMicrTrancode = _stmt.getText(_cursorIndexOfMicrTrancode)
          }
          _item_1.setMicrTrancode(_tmpMicrTrancode)
          val _tmpFrontHash: String
          _tmpFrontHash = _stmt.getText(_cursorIndexOfFrontHash)
          _item_1.setFrontHash(_tmpFrontHash)
          val _tmpBackHash: String
          _tmpBackHash = _stmt.getText(_cursorIndexOfBackHash)
          _item_1.setBackHash(_tmpBackHash)
          val _tmp: Int
          // Image dimensions are read as 64-bit integers and narrowed with toInt.
          _tmp = _stmt.getLong(_cursorIndexOfWidthFront).toInt()
          _item_1.setWidthFront(_tmp)
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_cursorIndexOfHeightFront).toInt()
          _item_1.setHeightFront(_tmp_1)
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_cursorIndexOfWidthBack).toInt()
          _item_1.setWidthBack(_tmp_2)
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_cursorIndexOfHeightBack).toInt()
          _item_1.setHeightBack(_tmp_3)
          val _tmpResultsFrontRaw: String
          _tmpResultsFrontRaw = _stmt.getText(_cursorIndexOfResultsFront)
          // The stored results text is passed through ErrorMessages.splitErrors, and the item
          // keeps the returned value.
          val _tmpResultsFront = ErrorMessages.splitErrors(_tmpResultsFrontRaw)
          _item_1.setResultsFront(_tmpResultsFront)
          val _tmpResultsBackRaw: String
          _tmpResultsBackRaw = _stmt.getText(_cursorIndexOfResultsBack)
          val _tmpResultsBack = ErrorMessages.splitErrors(_tmpResultsBackRaw)
          _item_1.setResultsBack(_tmpResultsBack)
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Returns an empty list, because none of the columns read or written here needs a type
     * converter.
     */
    public fun getRequiredTypeConverters(): List<KClass<*>> = emptyList()
  }
}
