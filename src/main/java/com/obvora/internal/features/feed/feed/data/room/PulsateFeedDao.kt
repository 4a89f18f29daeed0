/*
 * Room contract for the thread cache: one row per thread guid, written whole and read back by
 * guid.
 */
package com.obvora.internal.features.feed.feed.data.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obvora.internal.features.feed.feed.data.room.models.PulsateMessagesDBO

@Dao
interface PulsateFeedDao {
    /**
     * Storing the same guid again replaces the whole row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMessages(messages: PulsateMessagesDBO)

    @Query("SELECT * FROM pulsate_messages WHERE guid = :guid")
    fun getMessages(guid: String): PulsateMessagesDBO?
}
