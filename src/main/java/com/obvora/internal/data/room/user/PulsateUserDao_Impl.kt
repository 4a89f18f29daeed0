/*
 * Reads and writes four user tables with hand-built SQL over the Room database. Reads go through
 * query, which runs a bound statement, maps each cursor row with a lambda and closes the cursor.
 * Writes go through insert, which replaces any row with the same primary key. User actions keep
 * their occurrence times as a JSON string: insertUserAction writes it and readAction parses it
 * back with the same Gson instance. Single-row lookups keep only the first row returned.
 */
package com.obvora.internal.data.room.user

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO
import com.obvora.internal.data.room.user.models.PulsateUserActionDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO
import com.obvora.internal.data.room.user.models.PulsateUserUpdateDBO

/** Room DAO over the current user, user data, user action and user update tables. */
class PulsateUserDao_Impl(private val db: RoomDatabase) : PulsateUserDao {

    private val gson = Gson()

    private fun insert(table: String, values: ContentValues) {
        // CONFLICT_REPLACE deletes a row whose primary key clashes and writes the new one, so
        // every insert in this class also acts as an update; the returned row id is ignored.
        db.openHelper.writableDatabase.insert(table, SQLiteDatabase.CONFLICT_REPLACE, values)
    }

    /**
     * Binds args to the ? marks in order and calls read once per row while moveToNext succeeds.
     * use closes the cursor even when read throws, and no rows gives an empty list.
     */
    private fun <T> query(sql: String, args: Array<Any?>, read: (Cursor) -> T): List<T> =
        db.query(SimpleSQLiteQuery(sql, args)).use { c -> buildList { while (c.moveToNext()) add(read(c)) } }

    private fun Cursor.str(name: String) = getString(getColumnIndexOrThrow(name))
    /**
     * Booleans go through ContentValues as integers, so any non-zero value reads back as true.
     */
    private fun Cursor.bool(name: String) = getInt(getColumnIndexOrThrow(name)) != 0

    /**
     * Only the row with uid 1 counts as the current user; null means none has been saved.
     */
    override suspend fun getCurrentUser(): PulsateCurrentUserDBO? =
        query("SELECT * FROM pulsate_current_user WHERE uid = 1", arrayOf()) {
            PulsateCurrentUserDBO(it.getLong(it.getColumnIndexOrThrow("uid")), it.str("alias"))
        }.firstOrNull()

    override suspend fun insertCurrentUser(currentUser: PulsateCurrentUserDBO) =
        insert("pulsate_current_user", ContentValues().apply {
            put("uid", currentUser.uid)
            put("alias", currentUser.alias)
        })

    /**
     * alias is the table's primary key, so at most one row can match.
     */
    override suspend fun getUserData(alias: String): PulsateUserDataDBO? =
        query("SELECT * FROM pulsate_user_data WHERE alias = ?", arrayOf(alias)) { c ->
            PulsateUserDataDBO(
                c.str("alias"), c.str("firstName"), c.str("lastName"), c.str("email"), c.str("phoneNumber"),
                c.str("avatar"), c.str("gender"), c.str("age"), c.bool("privacy"), c.bool("isAuthorized"),
                c.bool("isLocationEnabled"), c.bool("isGeofenceEnabled"), c.bool("isBeaconEnabled"),
                c.bool("sendLocationWithBeacons"), c.bool("isInAppEnabled"), c.bool("isPushEnabled")
            )
        }.firstOrNull()

    override suspend fun insertUserData(userData: PulsateUserDataDBO) = insert("pulsate_user_data", ContentValues().apply {
        put("alias", userData.alias)
        put("firstName", userData.firstName)
        put("lastName", userData.lastName)
        put("email", userData.email)
        put("phoneNumber", userData.phoneNumber)
        put("avatar", userData.avatar)
        put("gender", userData.gender)
        put("age", userData.age)
        put("privacy", userData.privacy)
        put("isAuthorized", userData.authorized)
        put("isLocationEnabled", userData.locationEnabled)
        put("isGeofenceEnabled", userData.geofenceEnabled)
        put("isBeaconEnabled", userData.beaconEnabled)
        put("sendLocationWithBeacons", userData.sendLocationWithBeacons)
        put("isInAppEnabled", userData.inAppEnabled)
        put("isPushEnabled", userData.pushEnabled)
    })

    /**
     * occurredAtList holds a JSON array of strings, such as ["100","160"], which Gson turns back
     * into a two-element mutable list; the TypeToken keeps the element type that erasure would
     * lose.
     */
    private fun readAction(c: Cursor) = PulsateUserActionDBO(
        c.getLong(c.getColumnIndexOrThrow("uid")), c.str("guid"), c.str("action"), c.str("type"),
        gson.fromJson<MutableList<String>>(c.str("occurredAtList"), object : TypeToken<MutableList<String>>() {}.type)
    )

    /**
     * The three columns are not a key, so when several rows match, only the first is used.
     */
    override suspend fun getUserAction(guid: String, action: String, type: String): PulsateUserActionDBO? =
        query("SELECT * FROM pulsate_user_action WHERE guid = ? AND action = ? AND type = ?", arrayOf(guid, action, type), ::readAction)
            .firstOrNull()

    override suspend fun insertUserAction(userAction: PulsateUserActionDBO) = insert("pulsate_user_action", ContentValues().apply {
        // A null uid is left out so SQLite assigns a new one; a uid read back through
        // getUserAction makes the replace overwrite that row instead of adding one.
        userAction.uid?.let { put("uid", it) }
        put("guid", userAction.guid)
        put("action", userAction.action)
        put("type", userAction.type)
        put("occurredAtList", gson.toJson(userAction.occurredAtList))
    })

    override suspend fun getUserActions(): List<PulsateUserActionDBO> = query("SELECT * FROM pulsate_user_action", arrayOf(), ::readAction)

    override suspend fun deleteAllUserActions() {
        db.openHelper.writableDatabase.delete("pulsate_user_action", null, null)
    }

    override suspend fun deleteUserAction(uid: Long) {
        db.openHelper.writableDatabase.delete("pulsate_user_action", "uid = ?", arrayOf(uid))
    }

    /**
     * key is the primary key, so a second update for the same key replaces the one still queued.
     */
    override suspend fun insertUserUpdate(userUpdate: PulsateUserUpdateDBO) = insert("pulsate_user_update", ContentValues().apply {
        put("key", userUpdate.key)
        put("type", userUpdate.type)
        put("value", userUpdate.value)
        put("valueType", userUpdate.valueType)
        put("occuredAt", userUpdate.occuredAt)
    })

    override suspend fun getUserUpdates(): List<PulsateUserUpdateDBO> = query("SELECT * FROM pulsate_user_update", arrayOf()) { c ->
        PulsateUserUpdateDBO(c.str("key"), c.str("type"), c.str("value"), c.str("valueType"), c.getLong(c.getColumnIndexOrThrow("occuredAt")))
    }

    override suspend fun deleteAllUserUpdates() {
        db.openHelper.writableDatabase.delete("pulsate_user_update", null, null)
    }

    override suspend fun deleteUserUpdate(key: String, value: String, occuredAt: Long) {
        // All three values must match, so an update that replaced this key with a new value or
        // time after it was read stays queued. The backticks quote key because KEY is an SQLite
        // keyword.
        db.openHelper.writableDatabase.delete("pulsate_user_update", "`key` = ? AND value = ? AND occuredAt = ?", arrayOf(key, value, occuredAt))
    }

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
