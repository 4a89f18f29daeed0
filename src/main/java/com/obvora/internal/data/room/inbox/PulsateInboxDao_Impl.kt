/*
 * Hand-written PulsateInboxDao that writes with replace-on-conflict and reads the first row found
 * for an alias.
 */
package com.obvora.internal.data.room.inbox

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import com.obvora.internal.features.feed.feed.data.room.models.PulsateInboxDBO

/** Room DAO over pulsate_inbox. */
class PulsateInboxDao_Impl(private val db: RoomDatabase) : PulsateInboxDao {

    override fun insertInbox(inbox: PulsateInboxDBO) {
        db.openHelper.writableDatabase.insert("pulsate_inbox", SQLiteDatabase.CONFLICT_REPLACE, ContentValues().apply {
            put("alias", inbox.alias)
            put("inboxJSON", inbox.inboxJSON)
        })
    }

    /**
     * Reads columns by position, so it depends on the table's column order being alias, then
     * inboxJSON. The cursor is closed by use, and no match gives null.
     */
    override fun getInbox(alias: String): PulsateInboxDBO? =
        db.query(SimpleSQLiteQuery("SELECT * FROM pulsate_inbox WHERE alias = ?", arrayOf(alias))).use { c ->
            if (c.moveToFirst()) PulsateInboxDBO(c.getString(0), c.getString(1)) else null
        }

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
