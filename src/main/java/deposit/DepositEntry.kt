/*
 * A Room row for a member's deposit, keyed by member, so there is one row per member.
 */
package deposit

import androidx.room.Entity

@Entity(tableName = "deposit_entry",
        primaryKeys = ["member"]
)
class DepositEntry(val member: String, var depositId: Long, var actionId: String?, var actionDescription: String?,
                   var memo: String?, val notes: String?)
