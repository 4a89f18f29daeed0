/*
 * Room row for one transaction tied to a member's deposit_entry through (member, depositId).
 */
package deposit

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

@Entity(
        tableName = "transactions",
        foreignKeys = arrayOf(ForeignKey(entity = DepositEntry::class,
                parentColumns = arrayOf("member", "depositId"),
                childColumns = arrayOf("member", "depositId")))
)
/**
 * The primary key is member alone, so saveHistory's REPLACE keeps only one row per member.
 */
class TransactionRecord constructor(@PrimaryKey val member: String) {
    var depositId: Long = 0
    var bankName: String? = null
    var label: String = ""
    var status: String = ""
    var memo: String = ""
    var sequence: Int = 0
    var amount: Double = 0.toDouble()
    var payee: String? = null
    var note: String? = null
}
