/*
 * Stores deposit items and their scanned images in two SQLite tables, DepositItem and
 * DepositImage, both keyed by member and itemId. Each public write opens a blocking read-write
 * transaction through performBlocking and hands the connection to a private helper. That helper
 * runs an entity adapter, or prepares, binds and steps one hand-written statement. Single image
 * reads use read-only blocking calls with no transaction, and per-member item lists are served as
 * LiveData that re-queries DepositItem on change. Four public methods call the base class's own
 * implementations from inside the transaction opened here.
 */
package com.alvetec.rdcframework.model

import androidx.lifecycle.LiveData
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import deposit.DepositImage
import deposit.DepositItemRepository
import kotlin.reflect.KClass

// Room DAO implementation for deposit items and their images.
// resultsFront/resultsBack are read with splitErrors and written with joinErrors.
class DepositDao(database: RoomDatabase) : DepositItemRepository() {
    /**
     * Source of every connection used below; methods get one through performBlocking or the
     * invalidation tracker and never open one directly.
     */
    private final val database: RoomDatabase = database

    /**
     * Built once in init and reused for each call; each adapter supplies its SQL text and binds
     * one entity per execution.
     */
    private final val itemInserter: EntityInsertAdapter<DepositItem>
    private final val imageInserter: EntityInsertAdapter<DepositImage>
    private final val itemDeleter: EntityDeleteOrUpdateAdapter<DepositItem>
    private final val itemUpdater: EntityDeleteOrUpdateAdapter<DepositItem>

    init {
        itemInserter = DepositItemInserter()
        imageInserter = DepositImageInserter()
        itemDeleter = DepositItemDeleter()
        itemUpdater = DepositItemUpdater()
    }

    /**
     * Write transaction (isReadOnly false, inTransaction true) that sets imageFront,
     * imageFrontColor, imageBack and imageBackColor to NULL for one item, leaving the DepositImage
     * row itself in place; if no row matches, nothing changes.
     */
    override final fun deleteBackData(member: String, itemId: Long) {
        performBlocking(database, false, true, { connection ->
            clearImages("UPDATE DepositImage SET imageFront = null, imageFrontColor = null, imageBack = null, imageBackColor = null WHERE member = ? AND itemId = ?",
                member, itemId, connection)
        })
    }

    /**
     * Zeroes both amounts and all four dimensions of the DepositItem row and sets both results
     * columns to '' in one UPDATE; the MICR fields, both hashes and every blob in DepositImage
     * keep their values.
     */
    override final fun deleteFrontData(member: String, itemId: Long) {
        performBlocking(database, false, true, { connection ->
            resetItems("UPDATE DepositItem SET amount = 0, amountCAR = 0, widthFront = 0, heightFront = 0, widthBack = 0, heightBack = 0, resultsFront = '', resultsBack = '' WHERE member = ? AND itemId = ?",
                member, itemId, connection)
        })
    }

    /**
     * All passed items are deleted inside one transaction, so an exception partway through rolls
     * back the earlier deletes; an empty vararg runs the transaction with no statements.
     */
    override fun deleteItems(vararg item: DepositItem) {
        performBlocking(database, false, true, { connection ->
            deleteItemsInTx(item, connection)
        })
    }

    private fun deleteItemsInTx(item: Array<out DepositItem>, connection: SQLiteConnection) {
        // handleMultiple binds and steps the DELETE once per item; rows are matched only by member
        // and itemId, so the other field values of the passed items play no part.
        itemDeleter.handleMultiple(connection, item)
    }

    /**
     * Binds only the key, in placeholder order: member as text at index 1, itemId as a long at
     * index 2.
     */
    private class DepositItemDeleter : EntityDeleteOrUpdateAdapter<DepositItem>() {
        override fun createQuery(): String = "DELETE FROM `DepositItem` WHERE `member` = ? AND `itemId` = ?"

        override fun bind(statement: SQLiteStatement, entity: DepositItem) {
            statement.bindText(1, entity.member)
            statement.bindLong(2, entity.itemId)
        }
    }

    /**
     * Writes the whole item in its own transaction; because the adapter's statement is INSERT OR
     * REPLACE, a row that conflicts on a unique or primary key is replaced instead of causing a
     * failure.
     */
    override final fun insertItem(item: DepositItem) {
        performBlocking(database, false, true, { connection ->
            insertItemInTx(item, connection)
        })
    }

    /**
     * Runs the insert adapter on the transaction's own connection, so the insert commits or rolls
     * back with that transaction.
     */
    private fun insertItemInTx(item: DepositItem, connection: SQLiteConnection) {
        itemInserter.insert(connection, item)
    }

    private class DepositItemInserter : EntityInsertAdapter<DepositItem>() {
        /**
         * The seventeen placeholders follow the column list, and bind below must fill indices 1 to
         * 17 in exactly that order; a new column means changing both the list and the binder.
         */
        override fun createQuery(): String = "INSERT OR REPLACE INTO `DepositItem` (`member`,`itemId`,`micrAuxOnUs`,`micrRouting`,`micrField4`,`micrAccount`,`micrTrancode`,`amount`,`amountCAR`,`frontHash`,`backHash`,`widthFront`,`heightFront`,`widthBack`,`heightBack`,`resultsFront`,`resultsBack`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: DepositItem) {
            statement.bindText(1, entity.member)
            statement.bindLong(2, entity.itemId)
            // Nullable MICR fields at indices 3 to 7 are bound as SQL NULL when absent, which
            // queryItems turns back into null through its isNull checks.
            val _tmpMicrAuxOnUs: String? = entity.micrAuxOnUs
            if (_tmpMicrAuxOnUs == null) {
                statement.bindNull(3)
            } else {
                statement.bindText(3, _tmpMicrAuxOnUs)
            }
            val _tmpMicrRouting: String? = entity.micrRouting
            if (_tmpMicrRouting == null) {
                statement.bindNull(4)
            } else {
                statement.bindText(4, _tmpMicrRouting)
            }
            val _tmpMicrField4: String? = entity.micrField4
            if (_tmpMicrField4 == null) {
                statement.bindNull(5)
            } else {
                statement.bindText(5, _tmpMicrField4)
            }
            val _tmpMicrAccount: String? = entity.micrAccount
            if (_tmpMicrAccount == null) {
                statement.bindNull(6)
            } else {
                statement.bindText(6, _tmpMicrAccount)
            }
            val _tmpMicrTrancode: String? = entity.micrTrancode
            if (_tmpMicrTrancode == null) {
                statement.bindNull(7)
            } else {
                statement.bindText(7, _tmpMicrTrancode)
            }
            // Amounts go in as REAL; the hashes are bound with bindText and no null branch, since
            // their types here are non-null.
            statement.bindDouble(8, entity.amount)
            statement.bindDouble(9, entity.amountCAR)
            statement.bindText(10, entity.frontHash)
            statement.bindText(11, entity.backHash)
            // Dimensions are widened from Int to Long for bindLong; queryItems narrows them back
            // with toInt.
            statement.bindLong(12, entity.widthFront.toLong())
            statement.bindLong(13, entity.heightFront.toLong())
            statement.bindLong(14, entity.widthBack.toLong())
            statement.bindLong(15, entity.heightBack.toLong())
            // Whatever joinErrors produces here is the text that splitErrors later parses in
            // queryItems, so a format change affects rows already stored.
            statement.bindText(16, ErrorMessages.joinErrors(entity.resultsFront))
            statement.bindText(17, ErrorMessages.joinErrors(entity.resultsBack))
        }
    }

    /**
     * Calls the base class's addItem from inside a write transaction, so the base implementation
     * runs while that transaction is open.
     */
    override final fun addItem(member: String, itemId: Long) {
        performBlocking(database, false, true, { connection ->
            resetItemInTx(member, itemId, connection)
        })
    }

    private fun resetItemInTx(member: String, itemId: Long, connection: SQLiteConnection) {
        super.addItem(member, itemId)
    }

    /**
     * Stores all four blobs of one item in a write transaction; with INSERT OR REPLACE a
     * conflicting row is replaced whole, so a blob passed as null ends up NULL even if the old row
     * held data.
     */
    override fun insertImage(image: DepositImage) {
        performBlocking(database, false, true, { connection ->
            insertImageInTx(image, connection)
        })
    }

    private fun insertImageInTx(image: DepositImage, connection: SQLiteConnection) {
        imageInserter.insert(connection, image)
    }

    private class DepositImageInserter : EntityInsertAdapter<DepositImage>() {
        /**
         * The entity's frontBw, frontColor, backBw and backColor fields fill imageFront,
         * imageFrontColor, imageBack and imageBackColor at indices 3 to 6.
         */
        override fun createQuery(): String = "INSERT OR REPLACE INTO `DepositImage` (`member`,`itemId`,`imageFront`,`imageFrontColor`,`imageBack`,`imageBackColor`) VALUES (?,?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: DepositImage) {
            statement.bindText(1, entity.member)
            statement.bindLong(2, entity.itemId)
            // A null image is bound as SQL NULL, so the matching load method later returns null
            // for it.
            val _tmpFrontBw: ByteArray? = entity.frontBw
            if (_tmpFrontBw == null) {
                statement.bindNull(3)
            } else {
                statement.bindBlob(3, _tmpFrontBw)
            }
            val _tmpFrontColor: ByteArray? = entity.frontColor
            if (_tmpFrontColor == null) {
                statement.bindNull(4)
            } else {
                statement.bindBlob(4, _tmpFrontColor)
            }
            val _tmpBackBw: ByteArray? = entity.backBw
            if (_tmpBackBw == null) {
                statement.bindNull(5)
            } else {
                statement.bindBlob(5, _tmpBackBw)
            }
            val _tmpBackColor: ByteArray? = entity.backColor
            if (_tmpBackColor == null) {
                statement.bindNull(6)
            } else {
                statement.bindBlob(6, _tmpBackColor)
            }
        }
    }

    /**
     * The LiveData from the invalidation tracker reruns queryItems each time the DepositItem table
     * is invalidated, with false so the read runs outside a transaction; changes to DepositImage
     * do not trigger it, since only DepositItem is listed.
     */
    override fun observeItems(member: String): LiveData<List<DepositItem>> {
        val _sql: String = "SELECT * FROM DepositItem WHERE member = ?"
        return database.invalidationTracker.createLiveData(arrayOf("DepositItem"), false, {
            connection ->
            queryItems(_sql, member, connection)
        })
    }

    /**
     * Runs the base class's clearItemImages inside a write transaction opened here.
     */
    override final fun clearItemImages(member: String, itemId: Long) {
        performBlocking(database, false, true, { connection ->
            resetResultsInTx(member, itemId, connection)
        })
    }

    private fun resetResultsInTx(member: String, itemId: Long, connection: SQLiteConnection) {
        super.clearItemImages(member, itemId)
    }

    /**
     * Read-only and not in a transaction. The result is null both when no DepositImage row matches
     * and when that row's imageBack is NULL, so a caller cannot tell the two cases apart.
     */
    override final fun loadBackBw(member: String, itemId: Long): ByteArray? {
        return performBlocking(database, true, false, { connection
                ->
            queryImageBack("SELECT imageBack FROM DepositImage WHERE member = ? AND itemId = ?",
                member, itemId, connection)
        })
    }

    /**
     * Same lookup and the same two null cases as loadBackBw, but for imageBackColor.
     */
    override final fun loadBackColor(member: String, itemId: Long): ByteArray? {
        return performBlocking(database, true, false, { connection
                ->
            queryImageBackColor("SELECT imageBackColor FROM DepositImage WHERE member = ? AND itemId = ?",
                member, itemId, connection)
        })
    }

    /**
     * Returns the imageFront column, which insertImage fills from the entity's frontBw field.
     */
    override fun loadFrontBw(member: String, itemId: Long): ByteArray? {
        return performBlocking(database, true, false, { connection
                ->
            queryImageFront("SELECT imageFront FROM DepositImage WHERE member = ? AND itemId = ?",
                member, itemId, connection)
        })
    }

    /**
     * Returns imageFrontColor, with null for either a missing row or a NULL column.
     */
    override final fun loadFrontColor(member: String, itemId: Long): ByteArray? {
        return performBlocking(database, true, false, { connection
                ->
            queryImageFrontColor("SELECT imageFrontColor FROM DepositImage WHERE member = ? AND itemId = ?",
                member, itemId, connection)
        })
    }

    /**
     * Updates every passed item in one transaction; an item with no matching row changes nothing
     * and raises no error, while a constraint violation aborts the statement and the exception
     * rolls back the whole batch.
     */
    override fun updateItems(vararg item: DepositItem) {
        performBlocking(database, false, true, { connection ->
            updateItemsInTx(item, connection)
        })
    }

    /**
     * handleMultiple binds and steps the UPDATE once for each item in array order.
     */
    private fun updateItemsInTx(item: Array<out DepositItem>, connection: SQLiteConnection) {
        itemUpdater.handleMultiple(connection, item)
    }

    private class DepositItemUpdater : EntityDeleteOrUpdateAdapter<DepositItem>() {
        /**
         * Sets all seventeen columns, member and itemId included, then matches on the same two
         * values at placeholders 18 and 19; both come from one entity, so the key is rewritten to
         * itself and no row moves to another key.
         */
        override fun createQuery(): String = "UPDATE OR ABORT `DepositItem` SET `member` = ?,`itemId` = ?,`micrAuxOnUs` = ?,`micrRouting` = ?,`micrField4` = ?,`micrAccount` = ?,`micrTrancode` = ?,`amount` = ?,`amountCAR` = ?,`frontHash` = ?,`backHash` = ?,`widthFront` = ?,`heightFront` = ?,`widthBack` = ?,`heightBack` = ?,`resultsFront` = ?,`resultsBack` = ? WHERE `member` = ? AND `itemId` = ?"

        override fun bind(statement: SQLiteStatement, entity: DepositItem) {
            statement.bindText(1, entity.member)
            statement.bindLong(2, entity.itemId)
            val _tmpMicrAuxOnUs: String? = entity.micrAuxOnUs
            if (_tmpMicrAuxOnUs == null) {
                statement.bindNull(3)
            } else {
                statement.bindText(3, _tmpMicrAuxOnUs)
            }
            val _tmpMicrRouting: String? = entity.micrRouting
            if (_tmpMicrRouting == null) {
                statement.bindNull(4)
            } else {
                statement.bindText(4, _tmpMicrRouting)
            }
            val _tmpMicrField4: String? = entity.micrField4
            if (_tmpMicrField4 == null) {
                statement.bindNull(5)
            } else {
                statement.bindText(5, _tmpMicrField4)
            }
            val _tmpMicrAccount: String? = entity.micrAccount
            if (_tmpMicrAccount == null) {
                statement.bindNull(6)
            } else {
                statement.bindText(6, _tmpMicrAccount)
            }
            val _tmpMicrTrancode: String? = entity.micrTrancode
            if (_tmpMicrTrancode == null) {
                statement.bindNull(7)
            } else {
                statement.bindText(7, _tmpMicrTrancode)
            }
            statement.bindDouble(8, entity.amount)
            statement.bindDouble(9, entity.amountCAR)
            statement.bindText(10, entity.frontHash)
            statement.bindText(11, entity.backHash)
            statement.bindLong(12, entity.widthFront.toLong())
            statement.bindLong(13, entity.heightFront.toLong())
            statement.bindLong(14, entity.widthBack.toLong())
            statement.bindLong(15, entity.heightBack.toLong())
            statement.bindText(16, ErrorMessages.joinErrors(entity.resultsFront))
            statement.bindText(17, ErrorMessages.joinErrors(entity.resultsBack))
            // The WHERE key is bound after the seventeen SET values; it must be the row's current
            // key, or the update finds no row.
            statement.bindText(18, entity.member)
            statement.bindLong(19, entity.itemId)
        }
    }

    /**
     * Passes every argument unchanged to the base saveBackImages, so that call runs inside the
     * transaction opened by saveBackImages below.
     */
    private fun writeBackImageInTx(
        member: String,
        itemId: Long,
        bwImage: ByteArray?,
        colorImage: ByteArray?,
        backHash: String,
        widthBack: Int,
        heightBack: Int,
        connection: SQLiteConnection,
    ) {
        super.saveBackImages(member, itemId, bwImage, colorImage, backHash, widthBack, heightBack)
    }

    override final fun saveBackImages(
        member: String,
        itemId: Long,
        bwImage: ByteArray?,
        colorImage: ByteArray?,
        backHash: String,
        widthBack: Int,
        heightBack: Int,
    ) {
        // Opens the write transaction and runs writeBackImageInTx within it.
        performBlocking(database, false, true, { connection ->
            writeBackImageInTx(member, itemId, bwImage, colorImage, backHash, widthBack, heightBack,
                connection)
        })
    }

    /**
     * Updates only the back hash and the back dimensions of the DepositItem row; every other
     * column and the DepositImage blobs keep their values.
     */
    override final fun saveBackMetadata(
        member: String,
        itemId: Long,
        backHash: String,
        widthBack: Int,
        heightBack: Int,
    ) {
        performBlocking(database, false, true, { connection ->
            writeBackHashInTx("UPDATE DepositItem SET backHash = ?, widthBack = ?, heightBack = ? WHERE member = ? AND itemId = ?",
                backHash, widthBack, heightBack, member, itemId, connection)
        })
    }

    /**
     * Overwrites both back blobs of an existing DepositImage row, and a null argument clears that
     * column; this is an UPDATE only, so nothing is written when the row does not exist.
     */
    override final fun saveBackImageData(
        member: String,
        itemId: Long,
        bwImage: ByteArray?,
        colorImage: ByteArray?,
    ) {
        performBlocking(database, false, true, { connection ->
            writeBackImagesInTx("UPDATE DepositImage SET imageBack = ?, imageBackColor = ? WHERE member = ? AND itemId = ?",
                bwImage, colorImage, member, itemId, connection)
        })
    }

    /**
     * Stores resultsBack exactly as given, without joinErrors, so queryItems will later split
     * whatever text the caller passes.
     */
    override final fun saveBackResults(
        member: String,
        itemId: Long,
        resultsBack: String,
    ) {
        performBlocking(database, false, true, { connection ->
            writeBackResultsInTx("UPDATE DepositItem SET resultsBack = ? WHERE member = ? AND itemId = ?",
                resultsBack, member, itemId, connection)
        })
    }

    /**
     * Forwards to the base saveFrontImages, resultsFront included, so that work runs inside the
     * transaction from saveFrontImages.
     */
    private fun writeFrontImageInTx(
        member: String,
        itemId: Long,
        bwImage: ByteArray?,
        colorImage: ByteArray?,
        frontHash: String,
        widthFront: Int,
        heightFront: Int,
        resultsFront: String,
        connection: SQLiteConnection,
    ) {
        super.saveFrontImages(member, itemId, bwImage, colorImage, frontHash, widthFront, heightFront,
            resultsFront)
    }

    override final fun saveFrontImages(
        member: String,
        itemId: Long,
        bwImage: ByteArray?,
        colorImage: ByteArray?,
        frontHash: String,
        widthFront: Int,
        heightFront: Int,
        resultsFront: String,
    ) {
        // Opens the write transaction and runs writeFrontImageInTx within it.
        performBlocking(database, false, true, { connection ->
            writeFrontImageInTx(member, itemId, bwImage, colorImage, frontHash, widthFront,
                heightFront, resultsFront, connection)
        })
    }

    /**
     * Unlike saveBackMetadata, this also replaces resultsFront in the same statement as the hash
     * and dimensions, storing the string unchanged.
     */
    override final fun saveFrontMetadata(
        member: String,
        itemId: Long,
        frontHash: String,
        widthFront: Int,
        heightFront: Int,
        resultsFront: String,
    ) {
        performBlocking(database, false, true, { connection ->
            writeFrontHashInTx("UPDATE DepositItem SET frontHash = ?, widthFront = ?, heightFront = ?, resultsFront = ? WHERE member = ? AND itemId = ?",
                frontHash, widthFront, heightFront, resultsFront, member, itemId, connection)
        })
    }

    /**
     * Front counterpart of saveBackImageData: an UPDATE only, with a null argument clearing its
     * column.
     */
    override final fun saveFrontImageData(
        member: String,
        itemId: Long,
        bwImage: ByteArray?,
        colorImage: ByteArray?,
    ) {
        performBlocking(database, false, true, { connection ->
            writeFrontImagesInTx("UPDATE DepositImage SET imageFront = ?, imageFrontColor = ? WHERE member = ? AND itemId = ?",
                bwImage, colorImage, member, itemId, connection)
        })
    }

    /**
     * Writes both amounts, the five MICR fields and resultsFront in one UPDATE, while hashes,
     * dimensions and resultsBack stay as they were; a null MICR argument overwrites the stored
     * value with NULL rather than keeping it.
     */
    override final fun saveCheckDetails(
        member: String,
        itemId: Long,
        amount: Double,
        amountCAR: Double,
        micrAuxOnUs: String?,
        micrRouting: String?,
        micrField4: String?,
        micrAccount: String?,
        micrTrancode: String?,
        resultsFront: String,
    ) {
        performBlocking(database, false, true, { connection ->
            bindAmountMicrUpdate("UPDATE DepositItem SET amount = ?, amountCAR = ?, micrAuxOnus = ?, micrRouting = ?, micrField4 = ?, micrAccount = ?, micrTrancode = ?, resultsFront = ? WHERE member = ? AND itemId = ?",
                amount, amountCAR, micrAuxOnUs, micrRouting, micrField4, micrAccount, micrTrancode,
                resultsFront, member, itemId, connection)
        })
    }

    /**
     * Binds the ten placeholders in SQL order: 1 and 2 the amounts, 3 to 7 the MICR fields (NULL
     * when absent), 8 resultsFront, 9 member, 10 itemId. One step() then runs the UPDATE, and use
     * closes the statement even if binding throws.
     */
    private fun bindAmountMicrUpdate(
        __query: String,
        amount: Double,
        amountCAR: Double,
        micrAuxOnUs: String?,
        micrRouting: String?,
        micrField4: String?,
        micrAccount: String?,
        micrTrancode: String?,
        resultsFront: String,
        member: String,
        itemId: Long,
        _connection: SQLiteConnection,
    ) {
        _connection.prepare(__query).use { _stmt ->
            var _argIndex: Int = 1
            _stmt.bindDouble(_argIndex, amount)
            _argIndex = 2
            _stmt.bindDouble(_argIndex, amountCAR)
            _argIndex = 3
            if (micrAuxOnUs == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindText(_argIndex, micrAuxOnUs)
            }
            _argIndex = 4
            if (micrRouting == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindText(_argIndex, micrRouting)
            }
            _argIndex = 5
            if (micrField4 == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindText(_argIndex, micrField4)
            }
            _argIndex = 6
            if (micrAccount == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindText(_argIndex, micrAccount)
            }
            _argIndex = 7
            if (micrTrancode == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindText(_argIndex, micrTrancode)
            }
            _argIndex = 8
            _stmt.bindText(_argIndex, resultsFront)
            _argIndex = 9
            _stmt.bindText(_argIndex, member)
            _argIndex = 10
            _stmt.bindLong(_argIndex, itemId)
            // For an UPDATE, step() returns false once it is done, and the result is not needed.
            _stmt.step()
        }
    }

    /**
     * Binds member to index 1 and itemId to index 2 of whatever query it is given, so that query's
     * only placeholders must be those two, in that order; deleteBackData uses it for the image
     * reset.
     */
    private fun clearImages(
        __query: String,
        member: String,
        itemId: Long,
        _connection: SQLiteConnection,
    ) {
        _connection.prepare(__query).use { _stmt ->
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, member)
            _argIndex = 2
            _stmt.bindLong(_argIndex, itemId)
            _stmt.step()
        }
    }

    /**
     * Binds exactly as clearImages does; deleteFrontData passes it the DepositItem reset
     * statement.
     */
    private fun resetItems(
        __query: String,
        member: String,
        itemId: Long,
        _connection: SQLiteConnection,
    ) {
        _connection.prepare(__query).use { _stmt ->
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, member)
            _argIndex = 2
            _stmt.bindLong(_argIndex, itemId)
            _stmt.step()
        }
    }

    /**
     * Reads column 0 of the first matching row only. isNull is checked before getBlob, so a NULL
     * column maps to null explicitly.
     */
    private fun queryImageBack(
        __query: String,
        member: String,
        itemId: Long,
        _connection: SQLiteConnection,
    ): ByteArray? {
        _connection.prepare(__query).use { _stmt ->
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, member)
            _argIndex = 2
            _stmt.bindLong(_argIndex, itemId)
            // step() is false when no row matches, which also yields null.
            return if (_stmt.step()) {
                val _result: ByteArray?
                if (_stmt.isNull(0)) {
                    _result = null
                } else {
                    _result = _stmt.getBlob(0)
                }
                _result
            } else {
                null
            }
        }
    }

    /**
     * Same as queryImageBack; only the column named in the query passed in differs.
     */
    private fun queryImageBackColor(
        __query: String,
        member: String,
        itemId: Long,
        _connection: SQLiteConnection,
    ): ByteArray? {
        _connection.prepare(__query).use { _stmt ->
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, member)
            _argIndex = 2
            _stmt.bindLong(_argIndex, itemId)
            return if (_stmt.step()) {
                val _result: ByteArray?
                if (_stmt.isNull(0)) {
                    _result = null
                } else {
                    _result = _stmt.getBlob(0)
                }
                _result
            } else {
                null
            }
        }
    }

    /**
     * Same binding and null handling as queryImageBack, used for the imageFront query.
     */
    private fun queryImageFront(
        __query: String,
        member: String,
        itemId: Long,
        _connection: SQLiteConnection,
    ): ByteArray? {
        _connection.prepare(__query).use { _stmt ->
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, member)
            _argIndex = 2
            _stmt.bindLong(_argIndex, itemId)
            return if (_stmt.step()) {
                val _result: ByteArray?
                if (_stmt.isNull(0)) {
                    _result = null
                } else {
                    _result = _stmt.getBlob(0)
                }
                _result
            } else {
                null
            }
        }
    }

    /**
     * Same binding and null handling as queryImageBack, used for the imageFrontColor query.
     */
    private fun queryImageFrontColor(
        __query: String,
        member: String,
        itemId: Long,
        _connection: SQLiteConnection,
    ): ByteArray? {
        _connection.prepare(__query).use { _stmt ->
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, member)
            _argIndex = 2
            _stmt.bindLong(_argIndex, itemId)
            return if (_stmt.step()) {
                val _result: ByteArray?
                if (_stmt.isNull(0)) {
                    _result = null
                } else {
                    _result = _stmt.getBlob(0)
                }
                _result
            } else {
                null
            }
        }
    }

    /**
     * Looks up every column index by name once before the loop, so the column order of SELECT *
     * does not matter, but a missing column throws before any row is read. Each step() adds one
     * DepositItem, and when no rows match the result is an empty list, not null.
     */
    private fun queryItems(
        __query: String,
        member: String,
        _connection: SQLiteConnection,
    ): List<DepositItem> {
        _connection.prepare(__query).use { _stmt ->
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, member)
            val _columnIndexOfMember: Int = getColumnIndexOrThrow(_stmt, "member")
            val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
            val _columnIndexOfMicrAuxOnUs: Int = getColumnIndexOrThrow(_stmt, "micrAuxOnUs")
            val _columnIndexOfMicrRouting: Int = getColumnIndexOrThrow(_stmt, "micrRouting")
            val _columnIndexOfMicrField4: Int = getColumnIndexOrThrow(_stmt, "micrField4")
            val _columnIndexOfMicrAccount: Int = getColumnIndexOrThrow(_stmt, "micrAccount")
            val _columnIndexOfMicrTrancode: Int = getColumnIndexOrThrow(_stmt, "micrTrancode")
            val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
            val _columnIndexOfAmountCAR: Int = getColumnIndexOrThrow(_stmt, "amountCAR")
            val _columnIndexOfFrontHash: Int = getColumnIndexOrThrow(_stmt, "frontHash")
            val _columnIndexOfBackHash: Int = getColumnIndexOrThrow(_stmt, "backHash")
            val _columnIndexOfWidthFront: Int = getColumnIndexOrThrow(_stmt, "widthFront")
            val _columnIndexOfHeightFront: Int = getColumnIndexOrThrow(_stmt, "heightFront")
            val _columnIndexOfWidthBack: Int = getColumnIndexOrThrow(_stmt, "widthBack")
            val _columnIndexOfHeightBack: Int = getColumnIndexOrThrow(_stmt, "heightBack")
            val _columnIndexOfResultsFront: Int = getColumnIndexOrThrow(_stmt, "resultsFront")
            val _columnIndexOfResultsBack: Int = getColumnIndexOrThrow(_stmt, "resultsBack")
            val _result: MutableList<DepositItem> = ArrayList()
            while (_stmt.step()) {
                val _item: DepositItem
                val _tmpMember: String
                _tmpMember = _stmt.getText(_columnIndexOfMember)
                val _tmpItemId: Long
                _tmpItemId = _stmt.getLong(_columnIndexOfItemId)
                val _tmpAmount: Double
                _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
                val _tmpAmountCAR: Double
                _tmpAmountCAR = _stmt.getDouble(_columnIndexOfAmountCAR)
                // Only member, itemId and the two amounts go through the constructor; every other
                // field is assigned afterwards, so a constructor change must be mirrored here.
                _item = DepositItem(_tmpMember,_tmpItemId,_tmpAmount,_tmpAmountCAR)
                // MICR columns are nullable and checked with isNull first; the hashes, dimensions
                // and results below are read with no such check.
                if (_stmt.isNull(_columnIndexOfMicrAuxOnUs)) {
                    _item.micrAuxOnUs = null
                } else {
                    _item.micrAuxOnUs = _stmt.getText(_columnIndexOfMicrAuxOnUs)
                }
                if (_stmt.isNull(_columnIndexOfMicrRouting)) {
                    _item.micrRouting = null
                } else {
                    _item.micrRouting = _stmt.getText(_columnIndexOfMicrRouting)
                }
                if (_stmt.isNull(_columnIndexOfMicrField4)) {
                    _item.micrField4 = null
                } else {
                    _item.micrField4 = _stmt.getText(_columnIndexOfMicrField4)
                }
                if (_stmt.isNull(_columnIndexOfMicrAccount)) {
                    _item.micrAccount = null
                } else {
                    _item.micrAccount = _stmt.getText(_columnIndexOfMicrAccount)
                }
                if (_stmt.isNull(_columnIndexOfMicrTrancode)) {
                    _item.micrTrancode = null
                } else {
                    _item.micrTrancode = _stmt.getText(_columnIndexOfMicrTrancode)
                }
                val _tmpFrontHash: String
                _tmpFrontHash = _stmt.getText(_columnIndexOfFrontHash)
                _item.frontHash = _tmpFrontHash
                val _tmpBackHash: String
                _tmpBackHash = _stmt.getText(_columnIndexOfBackHash)
                _item.backHash = _tmpBackHash
                val _tmpWidthFront: Int
                // toInt keeps the low 32 bits of the stored long, so a stored value of 4294967297
                // would read back as 1; values within Int range round-trip unchanged.
                _tmpWidthFront = _stmt.getLong(_columnIndexOfWidthFront).toInt()
                _item.widthFront = _tmpWidthFront
                val _tmpHeightFront: Int
                _tmpHeightFront = _stmt.getLong(_columnIndexOfHeightFront).toInt()
                _item.heightFront = _tmpHeightFront
                val _tmpWidthBack: Int
                _tmpWidthBack = _stmt.getLong(_columnIndexOfWidthBack).toInt()
                _item.widthBack = _tmpWidthBack
                val _tmpHeightBack: Int
                _tmpHeightBack = _stmt.getLong(_columnIndexOfHeightBack).toInt()
                _item.heightBack = _tmpHeightBack
                val _tmpResultsFront: String
                _tmpResultsFront = _stmt.getText(_columnIndexOfResultsFront)
                _item.resultsFront = ErrorMessages.splitErrors(_tmpResultsFront)
                val _tmpResultsBack: String
                _tmpResultsBack = _stmt.getText(_columnIndexOfResultsBack)
                _item.resultsBack = ErrorMessages.splitErrors(_tmpResultsBack)
                _result.add(_item)
            }
            return _result
        }
    }

    /**
     * Binds backHash, then the two dimensions widened to Long, then the key; an UPDATE that
     * matches no row writes nothing and raises no error.
     */
    private fun writeBackHashInTx(
        __query: String,
        backHash: String,
        widthBack: Int,
        heightBack: Int,
        member: String,
        itemId: Long,
        _connection: SQLiteConnection,
    ) {
        _connection.prepare(__query).use { _stmt ->
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, backHash)
            _argIndex = 2
            _stmt.bindLong(_argIndex, widthBack.toLong())
            _argIndex = 3
            _stmt.bindLong(_argIndex, heightBack.toLong())
            _argIndex = 4
            _stmt.bindText(_argIndex, member)
            _argIndex = 5
            _stmt.bindLong(_argIndex, itemId)
            _stmt.step()
        }
    }

    /**
     * saveBackImageData passes its bwImage as frontBw and its colorImage as frontColor, and these
     * fill imageBack and imageBackColor at placeholders 1 and 2; null binds SQL NULL.
     */
    private fun writeBackImagesInTx(
        __query: String,
        frontBw: ByteArray?,
        frontColor: ByteArray?,
        member: String,
        itemId: Long,
        _connection: SQLiteConnection,
    ) {
        _connection.prepare(__query).use { _stmt ->
            var _argIndex: Int = 1
            if (frontBw == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindBlob(_argIndex, frontBw)
            }
            _argIndex = 2
            if (frontColor == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindBlob(_argIndex, frontColor)
            }
            _argIndex = 3
            _stmt.bindText(_argIndex, member)
            _argIndex = 4
            _stmt.bindLong(_argIndex, itemId)
            _stmt.step()
        }
    }

    /**
     * Three placeholders in order: the resultsBack text, then member, then itemId.
     */
    private fun writeBackResultsInTx(
        __query: String,
        resultsBack: String,
        member: String,
        itemId: Long,
        _connection: SQLiteConnection,
    ) {
        _connection.prepare(__query).use { _stmt ->
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, resultsBack)
            _argIndex = 2
            _stmt.bindText(_argIndex, member)
            _argIndex = 3
            _stmt.bindLong(_argIndex, itemId)
            _stmt.step()
        }
    }

    /**
     * Six placeholders in SQL order, with resultsFront at 4, between the dimensions and the key,
     * matching the SET list in saveFrontMetadata.
     */
    private fun writeFrontHashInTx(
        __query: String,
        frontHash: String,
        widthFront: Int,
        heightFront: Int,
        resultsFront: String,
        member: String,
        itemId: Long,
        _connection: SQLiteConnection,
    ) {
        _connection.prepare(__query).use { _stmt ->
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, frontHash)
            _argIndex = 2
            _stmt.bindLong(_argIndex, widthFront.toLong())
            _argIndex = 3
            _stmt.bindLong(_argIndex, heightFront.toLong())
            _argIndex = 4
            _stmt.bindText(_argIndex, resultsFront)
            _argIndex = 5
            _stmt.bindText(_argIndex, member)
            _argIndex = 6
            _stmt.bindLong(_argIndex, itemId)
            _stmt.step()
        }
    }

    /**
     * Binds the same way as writeBackImagesInTx; here the statement from saveFrontImageData
     * targets imageFront and imageFrontColor.
     */
    private fun writeFrontImagesInTx(
        __query: String,
        frontBw: ByteArray?,
        frontColor: ByteArray?,
        member: String,
        itemId: Long,
        _connection: SQLiteConnection,
    ) {
        _connection.prepare(__query).use { _stmt ->
            var _argIndex: Int = 1
            if (frontBw == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindBlob(_argIndex, frontBw)
            }
            _argIndex = 2
            if (frontColor == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindBlob(_argIndex, frontColor)
            }
            _argIndex = 3
            _stmt.bindText(_argIndex, member)
            _argIndex = 4
            _stmt.bindLong(_argIndex, itemId)
            _stmt.step()
        }
    }

    /**
     * Reports no required type converter classes; the only non-primitive conversion, of the
     * results lists, is done by hand through ErrorMessages in the binders and in queryItems.
     */
    public companion object {
        public fun getRequiredConverters(): List<KClass<*>> {
            return emptyList()
        }

    }
}
