/*
 * Room queries over transaction history, limited to each member's current deposit_entry.
 */
package deposit

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface HistoryDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveHistory(history: List<TransactionRecord>)

    /**
     * deposit_entry has at most one row per member. With no row, the subquery yields NULL, so
     * nothing matches and the list is empty.
     */
    @Query("SELECT * FROM transactions WHERE member = :member AND depositId = (SELECT depositId FROM deposit_entry WHERE member = :member)")
    fun getHistory(member: String): LiveData<List<TransactionRecord>>

    @Query("DELETE FROM transactions WHERE member = :member AND depositId = (SELECT depositId FROM deposit_entry WHERE member = :member)")
    fun deleteHistory(member: String)

    @Query("DELETE FROM transactions")
    fun clearHistory()

    @Query("SELECT count(*) FROM deposits WHERE member = :member AND depositId = :depositId")
    fun countDeposits(member: String, depositId: Long): Int

}
