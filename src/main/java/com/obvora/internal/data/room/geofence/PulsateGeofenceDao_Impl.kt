/*
 * Implements PulsateGeofenceDao directly against the database that RoomDatabase opens. Writes
 * build ContentValues and insert with replace-on-conflict. Reads run parameterised SELECTs and map
 * columns by name through readGeofence and the str helper, and `use` closes each cursor once it is
 * mapped. Of the calls here, only insertGeofences runs inside a transaction; each of the others
 * issues a single statement.
 */
package com.obvora.internal.data.room.geofence

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import com.obvora.internal.data.room.geofence.models.PulsateActiveGeofenceDBO
import com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO

/** Room DAO over pulsate_geofence and pulsate_active_geofence. */
class PulsateGeofenceDao_Impl(private val db: RoomDatabase) : PulsateGeofenceDao {

    /**
     * getColumnIndexOrThrow throws if the column is absent instead of reading a wrong index.
     */
    private fun Cursor.str(name: String) = getString(getColumnIndexOrThrow(name))

    private fun readGeofence(c: Cursor) = PulsateGeofenceDBO(
        c.str("guid"), c.str("lat"), c.str("lng"), c.str("name"), c.getInt(c.getColumnIndexOrThrow("radius")), c.str("type")
    )

    /**
     * An empty list commits a transaction with no rows written. Two entries with the same guid
     * leave only the later one, because of the replace.
     */
    override fun insertGeofences(geofences: List<PulsateGeofenceDBO>) {
        val database = db.openHelper.writableDatabase
        database.beginTransaction()
        try {
            geofences.forEach {
                database.insert("pulsate_geofence", SQLiteDatabase.CONFLICT_REPLACE, ContentValues().apply {
                    put("guid", it.guid)
                    put("lat", it.lat)
                    put("lng", it.lng)
                    put("name", it.name)
                    put("radius", it.radius)
                    put("type", it.type)
                })
            }
            // Reached only if every insert returned without throwing; otherwise endTransaction in
            // the finally block rolls back the whole batch.
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * A null where-clause deletes every row in pulsate_geofence.
     */
    override fun deleteAllGeofences() {
        db.openHelper.writableDatabase.delete("pulsate_geofence", null, null)
    }

    /**
     * Walks the cursor row by row; an empty table gives an empty list.
     */
    override fun getAllGeofences(): List<PulsateGeofenceDBO> =
        db.query(SimpleSQLiteQuery("SELECT * FROM pulsate_geofence")).use { c -> buildList { while (c.moveToNext()) add(readGeofence(c)) } }

    /**
     * guid is bound as a ? argument, not spliced into the SQL text; no match gives null.
     */
    override fun getGeofence(guid: String): PulsateGeofenceDBO? =
        db.query(SimpleSQLiteQuery("SELECT * FROM pulsate_geofence WHERE guid = ?", arrayOf(guid))).use { c ->
            if (c.moveToFirst()) readGeofence(c) else null
        }

    override fun insertActiveGeofence(geofence: PulsateActiveGeofenceDBO) {
        db.openHelper.writableDatabase.insert("pulsate_active_geofence", SQLiteDatabase.CONFLICT_REPLACE, ContentValues().apply {
            put("guid", geofence.guid)
            put("transition", geofence.transition)
            put("time_millis", geofence.time_millis)
            put("uid", geofence.uid)
        })
    }

    /**
     * Maps the single matching row by column name; no row with this uid gives null.
     */
    override fun getActiveGeofence(uid: String): PulsateActiveGeofenceDBO? =
        db.query(SimpleSQLiteQuery("SELECT * FROM pulsate_active_geofence WHERE uid = ?", arrayOf(uid))).use { c ->
            if (c.moveToFirst()) PulsateActiveGeofenceDBO(
                c.str("guid"), c.getInt(c.getColumnIndexOrThrow("transition")), c.getLong(c.getColumnIndexOrThrow("time_millis")), c.str("uid")
            ) else null
        }

    companion object {
        /**
         * Returns an empty list, since every column here is a string or a number and needs no
         * converter.
         */
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
