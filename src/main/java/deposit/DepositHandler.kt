package deposit

import androidx.lifecycle.LiveData
import com.alvetec.rdcframework.model.DepositBatch

abstract class DepositHandler {
    /**
     * May return null instead of a LiveData, so callers must check before observing.
     */
    abstract fun observeDeposit(member: String): LiveData<DepositBatch>?
    abstract fun loadDeposit(member: String)
    abstract fun saveDeposit(deposit: DepositEntry)
    /**
     * Starts an empty deposit for member unless one exists; true when it was started.
     */
    abstract fun startDeposit(member: String): Boolean
    abstract fun deleteDeposit(deposit: DepositEntry)
    /**
     * Rewrites the member's row (its items stay; saveDeposit's replace would drop them).
     */
    abstract fun updateDeposit(deposit: DepositEntry)
    abstract fun clearAll()
}
