/*
 * Wraps an intra-FI recipient, which may be null, as a TransferItem in the RECIPIENT category,
 * with the recipient's name as its title and its account type as its display number. Two flags
 * hold UI state: removeFlag backs isSelected and setEnabled, and showRemove backs isHighlighted
 * and setHighlighted. Equality and hashing depend only on the recipient id.
 */
package app.transfer.item

import android.content.Context
import com.banking.bankinglibrary.model.datacontainer.intraFI.IntraFIRecipientBaseDataContainer
import com.banking.bankinglibrary.utils.TransferUtils

class IntraFiRecipientItem constructor(val recipient: IntraFIRecipientBaseDataContainer?) : TransferItem {
    companion object

    var removeFlag : Boolean = false

    var showRemove: Boolean = false

    override fun getId(): String? {
        return recipient?.id
    }

    override fun getCategory(): String {
        return "RECIPIENT"
    }

    override fun getType(): Int {
        return 1
    }

    override fun getDisplayNumber(): String? {
        return recipient?.accountType
    }

    override fun getFiAccountType(): String? {
        return null
    }

    override fun getData(): Any? =
        recipient

    /**
     * Returns a pair of nulls rather than null, so callers always get a non-null pair that has
     * nothing to show.
     */
    override fun getBalanceText(context: Context): TransferUtils.KeyValuePair? {
        return TransferUtils.KeyValuePair(null, null)
    }

    override fun getTitle(): String? {
        return recipient?.intraFIRecipientName
    }

    override fun isSelected(): Boolean {
        return removeFlag
    }

    override fun setEnabled(selected: Boolean) {
        removeFlag = selected
    }

    override fun isHighlighted(): Boolean {
        return showRemove
    }

    override fun setHighlighted(highlighted: Boolean) {
        showRemove = highlighted
    }

    /**
     * Two items whose recipient or id is null compare equal to each other. Subclass instances
     * never equal this class, because the runtime classes must match exactly.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other != null &&
                IntraFiRecipientItem::class == other::class &&
                recipient?.id == (other as IntraFiRecipientItem).getId()
    }

    /**
     * Matches equals: a null recipient or id hashes to 0.
     */
    override fun hashCode(): Int {
        return recipient?.id?.hashCode() ?: 0
    }
}
