/*
 * Implements PulsateAnalyticsDao by hand over the open database. Inserts go through ContentValues,
 * the read maps each cursor row into a record, and deletes use bound where clauses.
 */
package com.obvora.internal.features.analytics.data.room

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import com.obvora.internal.features.analytics.data.room.models.PulsateScreenRecordDBO

/** Room DAO over pulsate_screen_record. */
class PulsateAnalyticsDao_Impl(private val db: RoomDatabase) : PulsateAnalyticsDao {

    override suspend fun insertScreenRecord(model: PulsateScreenRecordDBO) {
        // CONFLICT_ABORT makes an insert with an existing uid fail instead of replacing that row.
        db.openHelper.writableDatabase.insert("pulsate_screen_record", SQLiteDatabase.CONFLICT_ABORT, ContentValues().apply {
            // A null uid is left out so SQLite assigns one.
            model.uid?.let { put("uid", it) }
            put("name", model.name)
            // Field and column names differ here: startedAt goes to startAt and duration goes to
            // timeSpent.
            put("startAt", model.startedAt)
            put("endAt", model.endAt)
            put("timeSpent", model.duration)
        })
    }

    /**
     * Reads every row in table order; use closes the cursor once the list is built, even on error.
     */
    override suspend fun getAllScreenRecords(): List<PulsateScreenRecordDBO> =
        db.query(SimpleSQLiteQuery("SELECT * FROM pulsate_screen_record")).use { c ->
            buildList {
                while (c.moveToNext()) add(
                    PulsateScreenRecordDBO(
                        c.getLong(c.getColumnIndexOrThrow("uid")),
                        c.getString(c.getColumnIndexOrThrow("name")),
                        c.getLong(c.getColumnIndexOrThrow("startAt")),
                        c.getLong(c.getColumnIndexOrThrow("endAt")),
                        c.getDouble(c.getColumnIndexOrThrow("timeSpent"))
                    )
                )
            }
        }

    override suspend fun deleteAllScreenRecords() {
        db.openHelper.writableDatabase.delete("pulsate_screen_record", null, null)
    }

    override suspend fun deleteScreenRecord(name: String, startAt: Long, endAt: Long) {
        // Removes every row whose name, start and end all match.
        db.openHelper.writableDatabase.delete("pulsate_screen_record", "name = ? AND startAt = ? AND endAt = ?", arrayOf(name, startAt, endAt))
    }

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
