/*
 * Supplies the concrete Room database behind RDCDatabase. It hands out one lazily built object per
 * DAO accessor and gives Room a RoomOpenDelegate that creates, drops, opens and validates the
 * tables Deposit, DepositItem, DepositImage and DepositHistory. Rows hang off member: DepositItem
 * and DepositHistory reference Deposit, and DepositImage references DepositItem, each with ON
 * DELETE CASCADE. The SQL, the validation, the invalidation tracker and clearAllTables each name
 * the same four tables, so a new or renamed table has to change in all of them together.
 */
package com.alvetec.rdcframework.model

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import deposit.DepositHandler
import deposit.DepositItemRepository
import deposit.HistoryDao
import kotlin.reflect.KClass

class RDCDatabase_Impl : RDCDatabase() {
    /**
     * Each DAO object is built on the first call of its accessor and reused afterwards. Kotlin's
     * default lazy is synchronized, so concurrent first calls still share one instance.
     * DepositHandler is served by DepositDaoImpl.
     */
    private val lazyDepositDao: Lazy<DepositHandler> = lazy {
        DepositDaoImpl(this)
    }

    /**
     * HistoryDao is served by DepositHistoryDaoImpl and is returned from depositItemDao.
     */
    private val lazyDepositItemDao: Lazy<HistoryDao> = lazy {
        DepositHistoryDaoImpl(this)
    }

    /**
     * DepositItemRepository is served by DepositDao and is returned from depositHistoryDao.
     */
    private val lazyDepositHistoryDao: Lazy<DepositItemRepository> = lazy {
        DepositDao(this)
    }

    /**
     * No automatic migrations exist. With the destructive fallback set in getDatabase, a version
     * change that has no migration path drops every table through dropAllTables and rebuilds them
     * through createAllTables, so stored rows are lost.
     */
    override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> =
        mutableListOf()

    override fun createOpenDelegate(): RoomOpenDelegate {
        // The number is passed as the schema version. The two strings are the identity hash and
        // the legacy identity hash, which Room compares with the hash stored in room_master_table
        // to notice a schema that changed while the version did not.
        val openDelegate = object : RoomOpenDelegate(
            20240401,
            "44ce4090092094640cf15d41475e5335",
            "9ebcdf5000227f324318a41015b47023"
        ) {
            // Runs when the file is new or after a destructive rebuild. IF NOT EXISTS keeps a
            // repeated call from failing, and parent tables are created before the tables that
            // reference them.
            override fun createAllTables(connection: SQLiteConnection) {
                // Deposit is keyed by member alone, so each member has at most one Deposit row.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `Deposit` (`member` TEXT NOT NULL, `depositId` INTEGER NOT NULL, `actionId` TEXT, `actionDescription` TEXT, `memo` TEXT, `notes` TEXT, PRIMARY KEY(`member`))")
                // DepositItem is keyed by (member, itemId). Deleting a member's Deposit row
                // deletes all of that member's items through ON DELETE CASCADE, but only once
                // onOpen has enabled foreign keys.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `DepositItem` (`member` TEXT NOT NULL, `itemId` INTEGER NOT NULL, `micrAuxOnUs` TEXT, `micrRouting` TEXT, `micrField4` TEXT, `micrAccount` TEXT, `micrTrancode` TEXT, `amount` REAL NOT NULL, `amountCAR` REAL NOT NULL, `frontHash` TEXT NOT NULL, `backHash` TEXT NOT NULL, `widthFront` INTEGER NOT NULL, `heightFront` INTEGER NOT NULL, `widthBack` INTEGER NOT NULL, `heightBack` INTEGER NOT NULL, `resultsFront` TEXT NOT NULL, `resultsBack` TEXT NOT NULL, PRIMARY KEY(`member`, `itemId`), FOREIGN KEY(`member`) REFERENCES `Deposit`(`member`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                // Keeps the four image blobs of an item apart from the item row. The composite
                // foreign key removes an item's images when its DepositItem row is deleted.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `DepositImage` (`member` TEXT NOT NULL, `itemId` INTEGER NOT NULL, `imageFront` BLOB, `imageFrontColor` BLOB, `imageBack` BLOB, `imageBackColor` BLOB, PRIMARY KEY(`member`, `itemId`), FOREIGN KEY(`member`, `itemId`) REFERENCES `DepositItem`(`member`, `itemId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                // Allows many rows per member, one per depositId, yet still cascades from the
                // member's single Deposit row, so deleting that row clears the history too.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `DepositHistory` (`member` TEXT NOT NULL, `depositId` INTEGER NOT NULL, `depositStatus` TEXT NOT NULL, `accountNumber` TEXT NOT NULL, `releaseTimestamp` TEXT NOT NULL, `adminReleaseTimestamp` TEXT, `items` INTEGER NOT NULL, `amount` REAL NOT NULL, `memo` TEXT, `notes` TEXT, PRIMARY KEY(`member`, `depositId`), FOREIGN KEY(`member`) REFERENCES `Deposit`(`member`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // Stores the identity hash in the fixed row that Room reads on open. The value
                // matches the hash given to the delegate above, and if the two disagree Room
                // rejects the file.
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '44ce4090092094640cf15d41475e5335')")
            }

            // Used for destructive rebuilds, so it must list every table that createAllTables
            // makes. Otherwise a stale table would survive the IF NOT EXISTS create and then fail
            // validation.
            override fun dropAllTables(connection: SQLiteConnection) {
                connection.execSQL("DROP TABLE IF EXISTS `Deposit`")
                connection.execSQL("DROP TABLE IF EXISTS `DepositItem`")
                connection.execSQL("DROP TABLE IF EXISTS `DepositImage`")
                connection.execSQL("DROP TABLE IF EXISTS `DepositHistory`")
            }

            override fun onCreate(connection: SQLiteConnection) {
            }

            override fun onOpen(connection: SQLiteConnection) {
                connection.execSQL("PRAGMA foreign_keys = ON")
                // Starts change tracking on this connection so that observers of the tables named
                // in createInvalidationTracker are notified.
                this@RDCDatabase_Impl.internalInitInvalidationTracker(connection)
            }

            override fun onPostMigrate(connection: SQLiteConnection) {
            }

            override fun onPreMigrate(connection: SQLiteConnection) {
                // Removes Room's full-text search sync triggers before a migration runs; none of
                // the four tables here is a full-text table.
                dropFtsSyncTriggers(connection)
            }

            // Builds the expected shape of each table and reads the real one with TableInfo.read.
            // At the first table that differs, it returns a failed result carrying both
            // descriptions, and it reports success only if all four tables match.
            override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
                val columnsDeposit = LinkedHashMap<String, TableInfo.Column>()
                // The Column arguments are name, SQL type, not-null flag, primary key position,
                // default value and origin. Position 1 here, with every other column at 0, makes
                // member alone the primary key, as in the CREATE statement.
                columnsDeposit.put("member", TableInfo.Column("member", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                columnsDeposit.put("depositId", TableInfo.Column("depositId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                columnsDeposit.put("actionId", TableInfo.Column("actionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                columnsDeposit.put(
                    "actionDescription",
                    TableInfo.Column("actionDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                columnsDeposit.put("memo", TableInfo.Column("memo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                columnsDeposit.put("notes", TableInfo.Column("notes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // Deposit declares no foreign keys or indices. These sets are compared with the
                // on-disk table as well, so they must stay empty while the SQL declares none.
                val foreignKeysDeposit: MutableSet<TableInfo.ForeignKey> = LinkedHashSet<TableInfo.ForeignKey>()
                val indicesDeposit: MutableSet<TableInfo.Index> = LinkedHashSet<TableInfo.Index>()
                val _infoDeposit: TableInfo =
                    TableInfo("Deposit", columnsDeposit, foreignKeysDeposit, indicesDeposit)
                val _existingDeposit: TableInfo =
                    TableInfo.read(connection, "Deposit")
                // Tables are checked in order, so a changed Deposit table is the one reported even
                // when later tables differ too.
                if (!_infoDeposit.equals(_existingDeposit)) {
                    return RoomOpenDelegate.ValidationResult(false, "Deposit(com.alvetec.rdcframework.model.DepositBase).\n Expected:\n" + _infoDeposit + "\n Found:\n" + _existingDeposit)
                }
                val columnsDepositItem = LinkedHashMap<String, TableInfo.Column>()
                columnsDepositItem.put("member", TableInfo.Column("member", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                // Position 2, after member's 1, gives the composite key (member, itemId). Swapping
                // the positions would describe a different key order from the CREATE statement.
                columnsDepositItem.put("itemId", TableInfo.Column("itemId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
                columnsDepositItem.put(
                    "micrAuxOnUs",
                    TableInfo.Column("micrAuxOnUs", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                columnsDepositItem.put(
                    "micrRouting",
                    TableInfo.Column("micrRouting", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                columnsDepositItem.put(
                    "micrField4",
                    TableInfo.Column("micrField4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                columnsDepositItem.put(
                    "micrAccount",
                    TableInfo.Column("micrAccount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                columnsDepositItem.put(
                    "micrTrancode",
                    TableInfo.Column("micrTrancode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                columnsDepositItem.put("amount", TableInfo.Column("amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                columnsDepositItem.put("amountCAR", TableInfo.Column("amountCAR", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                columnsDepositItem.put("frontHash", TableInfo.Column("frontHash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                columnsDepositItem.put("backHash", TableInfo.Column("backHash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                columnsDepositItem.put(
                    "widthFront",
                    TableInfo.Column("widthFront", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                columnsDepositItem.put(
                    "heightFront",
                    TableInfo.Column("heightFront", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                columnsDepositItem.put(
                    "widthBack",
                    TableInfo.Column("widthBack", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                columnsDepositItem.put(
                    "heightBack",
                    TableInfo.Column("heightBack", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                columnsDepositItem.put(
                    "resultsFront",
                    TableInfo.Column("resultsFront", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                columnsDepositItem.put(
                    "resultsBack",
                    TableInfo.Column("resultsBack", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                val foreignKeysDepositItem: MutableSet<TableInfo.ForeignKey> = LinkedHashSet<TableInfo.ForeignKey>()
                // The ForeignKey arguments are referenced table, ON DELETE action, ON UPDATE
                // action, local columns and referenced columns. That mirrors the CASCADE and NO
                // ACTION clauses of the CREATE statement.
                foreignKeysDepositItem.add(
                    TableInfo.ForeignKey(
                        "Deposit",
                        "CASCADE",
                        "NO ACTION",
                        listOf("member"),
                        listOf("member")
                    )
                )
                val indicesDepositItem: MutableSet<TableInfo.Index> = LinkedHashSet<TableInfo.Index>()
                val _infoDepositItem: TableInfo =
                    TableInfo(
                        "DepositItem",
                        columnsDepositItem,
                        foreignKeysDepositItem,
                        indicesDepositItem
                    )
                val _existingDepositItem: TableInfo =
                    TableInfo.read(connection, "DepositItem")
                if (!_infoDepositItem.equals(_existingDepositItem)) {
                    return RoomOpenDelegate.ValidationResult(false, "DepositItem(com.alvetec.rdcframework.model.DepositItem).\n Expected:\n" + _infoDepositItem + "\n Found:\n" + _existingDepositItem)
                }
                val columnsDepositImage = LinkedHashMap<String, TableInfo.Column>()
                columnsDepositImage.put("member", TableInfo.Column("member", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                columnsDepositImage.put("itemId", TableInfo.Column("itemId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
                columnsDepositImage.put(
                    "imageFront",
                    TableInfo.Column("imageFront", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                columnsDepositImage.put(
                    "imageFrontColor",
                    TableInfo.Column("imageFrontColor", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                columnsDepositImage.put(
                    "imageBack",
                    TableInfo.Column("imageBack", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                columnsDepositImage.put(
                    "imageBackColor",
                    TableInfo.Column("imageBackColor", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                val foreignKeysDepositImage: MutableSet<TableInfo.ForeignKey> = LinkedHashSet<TableInfo.ForeignKey>()
                // Lists both columns of DepositItem's composite primary key, in the same order as
                // that key.
                foreignKeysDepositImage.add(
                    TableInfo.ForeignKey(
                        "DepositItem",
                        "CASCADE",
                        "NO ACTION",
                        listOf("member", "itemId"),
                        listOf("member", "itemId")
                    )
                )
                val indicesDepositImage: MutableSet<TableInfo.Index> = LinkedHashSet<TableInfo.Index>()
                val _infoDepositImage: TableInfo =
                    TableInfo(
                        "DepositImage",
                        columnsDepositImage,
                        foreignKeysDepositImage,
                        indicesDepositImage
                    )
                val _existingDepositImage: TableInfo =
                    TableInfo.read(connection, "DepositImage")
                if (!_infoDepositImage.equals(_existingDepositImage)) {
                    return RoomOpenDelegate.ValidationResult(false, "DepositImage(com.alvetec.rdcframework.model.DepositImage).\n Expected:\n" + _infoDepositImage + "\n Found:\n" + _existingDepositImage)
                }
                val columnsDepositHistory = LinkedHashMap<String, TableInfo.Column>()
                columnsDepositHistory.put("member", TableInfo.Column("member", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                // Here depositId is at position 2, part of the key (member, depositId), while in
                // Deposit the same column is at position 0, outside the key.
                columnsDepositHistory.put(
                    "depositId",
                    TableInfo.Column("depositId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY)
                )
                columnsDepositHistory.put(
                    "depositStatus",
                    TableInfo.Column("depositStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                columnsDepositHistory.put(
                    "accountNumber",
                    TableInfo.Column("accountNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                columnsDepositHistory.put(
                    "releaseTimestamp",
                    TableInfo.Column("releaseTimestamp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                // The not-null flag is compared as well. Making adminReleaseTimestamp, memo or
                // notes required in the entity without changing the SQL would fail validation.
                columnsDepositHistory.put(
                    "adminReleaseTimestamp",
                    TableInfo.Column("adminReleaseTimestamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                columnsDepositHistory.put("items", TableInfo.Column("items", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                columnsDepositHistory.put("amount", TableInfo.Column("amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                columnsDepositHistory.put("memo", TableInfo.Column("memo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                columnsDepositHistory.put("notes", TableInfo.Column("notes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val foreignKeysDepositHistory: MutableSet<TableInfo.ForeignKey> = LinkedHashSet<TableInfo.ForeignKey>()
                foreignKeysDepositHistory.add(
                    TableInfo.ForeignKey(
                        "Deposit",
                        "CASCADE",
                        "NO ACTION",
                        listOf("member"),
                        listOf("member")
                    )
                )
                val indicesDepositHistory: MutableSet<TableInfo.Index> = LinkedHashSet<TableInfo.Index>()
                val _infoDepositHistory: TableInfo =
                    TableInfo("DepositHistory", columnsDepositHistory, foreignKeysDepositHistory, indicesDepositHistory)
                val _existingDepositHistory: TableInfo =
                    TableInfo.read(connection, "DepositHistory")
                if (!_infoDepositHistory.equals(_existingDepositHistory)) {
                    return RoomOpenDelegate.ValidationResult(false, "DepositHistory(com.alvetec.rdcframework.model.DepositHistory).\n Expected:\n" + _infoDepositHistory + "\n Found:\n" + _existingDepositHistory)
                }
                // Reached only when all four tables matched; the null message marks success.
                return RoomOpenDelegate.ValidationResult(true, null)
            }
        }
        return openDelegate
    }

    /**
     * There are no full-text shadow tables and no views, so both maps stay empty. The four names
     * are the tables whose changes are reported to observers.
     */
    override fun createInvalidationTracker(): InvalidationTracker {
        val shadowTablesMap = mutableMapOf<String, String>()
        val viewTables = mutableMapOf<String, Set<String>>()
        return InvalidationTracker(
            this,
            shadowTablesMap,
            viewTables,
            "Deposit",
            "DepositItem",
            "DepositImage",
            "DepositHistory"
        )
    }

    override fun clearAllTables() {
        // The true flag tells Room that these tables carry foreign keys. The names follow the same
        // parent-before-child order as createAllTables.
        super.performClear(true, "Deposit", "DepositItem", "DepositImage", "DepositHistory")
    }

    /**
     * Maps each DAO interface to the type converter classes that its implementation lists, so Room
     * can look up which converters each DAO needs.
     */
    override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val map = mutableMapOf<KClass<*>, List<KClass<*>>>()
        map.put(DepositHandler::class, DepositDaoImpl.getRequiredTypeConverters())
        // DepositDao supplies its list through getRequiredConverters, while the other two use
        // getRequiredTypeConverters.
        map.put(DepositItemRepository::class, DepositDao.getRequiredConverters())
        map.put(HistoryDao::class, DepositHistoryDaoImpl.getRequiredTypeConverters())
        return map
    }

    /**
     * Empty, in line with createAutoMigrations returning no migrations.
     */
    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> =
            mutableSetOf<KClass<out AutoMigrationSpec>>()
        return _autoMigrationSpecsSet
    }

    /**
     * Accessors and implementations pair as in the lazy fields above: depositItemDao returns the
     * HistoryDao object and depositHistoryDao the DepositItemRepository object.
     */
    override fun depositDao(): DepositHandler = lazyDepositDao.value

    override fun depositItemDao(): HistoryDao = lazyDepositItemDao.value

    override fun depositHistoryDao(): DepositItemRepository = lazyDepositHistoryDao.value
}
