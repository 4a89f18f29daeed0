/*
 * Implements the message DAO by hand through Room's open helper. Writes go straight into SQLite,
 * and reads run one bound query and map its first row.
 */
package com.obvora.internal.features.feed.feed.data.room

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import com.obvora.internal.features.feed.feed.data.room.models.PulsateMessagesDBO

/** Room DAO over pulsate_messages, the kept messages of each thread. */
class PulsateFeedDao_Impl(private val db: RoomDatabase) : PulsateFeedDao {

    override fun insertMessages(messages: PulsateMessagesDBO) {
        // CONFLICT_REPLACE removes any row with the same guid primary key before inserting, which
        // matches the interface's REPLACE strategy.
        db.openHelper.writableDatabase.insert("pulsate_messages", SQLiteDatabase.CONFLICT_REPLACE, ContentValues().apply {
            put("guid", messages.guid)
            put("alias", messages.alias)
            put("messagesJSON", messages.messagesJSON)
        })
    }

    /**
     * The column order in the select fixes cursor indexes 0–2 for the constructor; no match yields
     * null, and use closes the cursor.
     */
    override fun getMessages(guid: String): PulsateMessagesDBO? =
        db.query(SimpleSQLiteQuery("SELECT guid, alias, messagesJSON FROM pulsate_messages WHERE guid = ?", arrayOf(guid))).use { c ->
            if (c.moveToFirst()) PulsateMessagesDBO(c.getString(0), c.getString(1), c.getString(2)) else null
        }

    companion object {
        /**
         * Returns no converters, because all three columns are plain strings.
         */
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
