/*
 * Room contract, made entirely of suspend calls, for the current user row, user data per alias,
 * and lists of user actions and user updates. The action and update lists are read in full and
 * deleted either all at once or one entry at a time.
 */
package com.obvora.internal.data.room.user

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO
import com.obvora.internal.data.room.user.models.PulsateUserActionDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO
import com.obvora.internal.data.room.user.models.PulsateUserUpdateDBO

@Dao
interface PulsateUserDao {
    /**
     * Only uid 1 is read; null until a current user with that uid is saved.
     */
    @Query("SELECT * FROM pulsate_current_user WHERE uid = 1")
    suspend fun getCurrentUser(): PulsateCurrentUserDBO?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCurrentUser(currentUser: PulsateCurrentUserDBO)

    /**
     * Returns null when no row has this alias.
     */
    @Query("SELECT * FROM pulsate_user_data WHERE alias = :alias")
    suspend fun getUserData(alias: String): PulsateUserDataDBO?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUserData(userData: PulsateUserDataDBO)

    /**
     * An action matches only when guid, action and type all agree; otherwise null.
     */
    @Query("SELECT * FROM pulsate_user_action WHERE guid = :guid AND action = :action AND type = :type")
    suspend fun getUserAction(guid: String, action: String, type: String): PulsateUserActionDBO?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUserAction(userAction: PulsateUserActionDBO)

    @Query("SELECT * FROM pulsate_user_action")
    suspend fun getUserActions(): List<PulsateUserActionDBO>

    @Query("DELETE FROM pulsate_user_action")
    suspend fun deleteAllUserActions()

    /**
     * Removes a single action by uid and leaves the others.
     */
    @Query("DELETE FROM pulsate_user_action WHERE uid = :uid")
    suspend fun deleteUserAction(uid: Long)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUserUpdate(userUpdate: PulsateUserUpdateDBO)

    @Query("SELECT * FROM pulsate_user_update")
    suspend fun getUserUpdates(): List<PulsateUserUpdateDBO>

    @Query("DELETE FROM pulsate_user_update")
    suspend fun deleteAllUserUpdates()

    /**
     * key is quoted because KEY is an SQL keyword. Every update row matching all three values is
     * removed, so exact duplicates go together.
     */
    @Query("DELETE FROM pulsate_user_update WHERE `key` = :key AND value = :value AND occuredAt = :occuredAt")
    suspend fun deleteUserUpdate(key: String, value: String, occuredAt: Long)
}
