/*
 * Implements the crash-log DAO by hand against the database's writable connection. Each
 * PulsateNewRelicDBO field maps to a column of the same name.
 */
package com.obvora.internal.features.newrelic.data.room

import android.content.ContentValues
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import com.obvora.internal.features.newrelic.data.room.models.PulsateNewRelicDBO

/** Room DAO over pulsate_new_relic. */
class PulsateNewRelicDao_Impl(private val db: RoomDatabase) : PulsateNewRelicDao {

    override suspend fun insertNewRelic(newRelic: PulsateNewRelicDBO) {
        // CONFLICT_ABORT makes an insert with an existing uid fail with an exception instead of
        // replacing the row.
        db.openHelper.writableDatabase.insert("pulsate_new_relic", android.database.sqlite.SQLiteDatabase.CONFLICT_ABORT, ContentValues().apply {
            // A null uid leaves the column out, so SQLite assigns the next row id.
            newRelic.uid?.let { put("uid", it) }
            put("timeMilis", newRelic.timeMilis)
            put("date", newRelic.date)
            put("newRelicLog", newRelic.newRelicLog)
            put("newRelicLogType", newRelic.newRelicLogType)
        })
    }

    /**
     * An empty table gives an empty list, and use closes the cursor even when a column lookup
     * throws.
     */
    override suspend fun getAllNewRelic(): List<PulsateNewRelicDBO> =
        db.query(SimpleSQLiteQuery("SELECT * FROM pulsate_new_relic")).use { c ->
            buildList {
                // Columns are found by name, so their order in the table does not matter.
                while (c.moveToNext()) add(
                    PulsateNewRelicDBO(
                        c.getLong(c.getColumnIndexOrThrow("uid")),
                        c.getLong(c.getColumnIndexOrThrow("timeMilis")),
                        c.getString(c.getColumnIndexOrThrow("date")),
                        c.getString(c.getColumnIndexOrThrow("newRelicLog")),
                        c.getString(c.getColumnIndexOrThrow("newRelicLogType"))
                    )
                )
            }
        }

    override suspend fun deleteNewRelicWithType(type: String) {
        db.openHelper.writableDatabase.delete("pulsate_new_relic", "newRelicLogType = ?", arrayOf(type))
    }

    override suspend fun deleteNewRelicWithUid(uid: Long) {
        db.openHelper.writableDatabase.delete("pulsate_new_relic", "uid = ?", arrayOf(uid))
    }

    override suspend fun deleteAllNewRelic() {
        // A null where-clause and null arguments delete every row.
        db.openHelper.writableDatabase.delete("pulsate_new_relic", null, null)
    }

    /**
     * Every column is a number or text, so no type converters are listed.
     */
    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
