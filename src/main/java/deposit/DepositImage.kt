/*
 * A Room row that holds one deposit item's four optional scans, front and back, in black-and-white
 * and color.
 */
package deposit

import androidx.room.Entity
import androidx.room.ForeignKey
import com.alvetec.rdcframework.model.DepositItem

/**
 * The key (member, itemId) matches the item's key, and the foreign key requires that DepositItem
 * row to exist first.
 */
@Entity(
        tableName = "deposit_images",
        primaryKeys = arrayOf("member", "itemId"),
        foreignKeys = arrayOf(ForeignKey(entity = DepositItem::class,
                parentColumns = arrayOf("member", "itemId"),
                childColumns = arrayOf("member", "itemId")))
)
class DepositImage(val member: String, val itemId: Long) {

    var frontBw: ByteArray? = null

    var frontColor: ByteArray? = null

    var backBw: ByteArray? = null

    var backColor: ByteArray? = null

    companion object {

        const val TAG = "DepositImage"
    }
}
