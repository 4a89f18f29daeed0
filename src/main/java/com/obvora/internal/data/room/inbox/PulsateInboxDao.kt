/*
 * Room contract for the cached inbox JSON stored per alias.
 */
package com.obvora.internal.data.room.inbox

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obvora.internal.features.feed.feed.data.room.models.PulsateInboxDBO

@Dao
interface PulsateInboxDao {
    /**
     * On a key conflict the stored row is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertInbox(inbox: PulsateInboxDBO)

    /**
     * Returns null when no row has this alias.
     */
    @Query("SELECT * FROM pulsate_inbox WHERE alias = :alias")
    fun getInbox(alias: String): PulsateInboxDBO?
}
